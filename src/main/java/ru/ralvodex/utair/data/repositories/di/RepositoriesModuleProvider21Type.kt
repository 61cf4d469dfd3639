/*
 * Kodein type token for LocationRepositoryImpl; the subclass keeps its type argument past erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.location.LocationRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider21Type: TypeReference<LocationRepositoryImpl>()
