/*
 * Kodein type token for CheckInDataRepositoryImpl; the subclass keeps its type argument past
 * erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.checkin.CheckInDataRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider9Type: TypeReference<CheckInDataRepositoryImpl>()
