/*
 * Kodein type token for SeatSchemeRepositoryImpl; the subclass keeps its type argument past
 * erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.checkin.SeatSchemeRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleRefSingleton1Type: TypeReference<SeatSchemeRepositoryImpl>()
