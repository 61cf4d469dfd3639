/*
 * Kodein type token for RxWebSocketStatusRepositoryImpl; subclassing TypeReference keeps the
 * argument readable at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.main.RxWebSocketStatusRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider8Type: TypeReference<RxWebSocketStatusRepositoryImpl>()
