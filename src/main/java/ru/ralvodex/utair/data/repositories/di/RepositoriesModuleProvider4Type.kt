/*
 * Kodein type token for PreauthorizedOrderRepositoryImpl; subclassing TypeReference keeps the
 * argument readable at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.orders.PreauthorizedOrderRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider4Type: TypeReference<PreauthorizedOrderRepositoryImpl>()
