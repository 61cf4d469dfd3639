/*
 * Kodein type token for OrderServiceSelectionAdapter; subclassing TypeReference keeps the argument
 * readable at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.services.OrderServiceSelectionAdapter

@Suppress("ClassName")
internal class RepositoriesModuleRefMultiton4Type: TypeReference<OrderServiceSelectionAdapter>()
