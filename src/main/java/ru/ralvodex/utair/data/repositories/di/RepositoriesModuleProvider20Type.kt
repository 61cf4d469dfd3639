/*
 * Kodein type token for ExtendedRemoteConfigRepositoryImpl; subclassing TypeReference keeps the
 * generic argument readable at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.remoteconfig.ExtendedRemoteConfigRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider20Type: TypeReference<ExtendedRemoteConfigRepositoryImpl>()
