/*
 * Kodein type token for ComfortSeatTutorialPersistence, the first argument of the seat tutorial
 * repository.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.checkin.seats.ComfortSeatTutorialPersistence

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_11Instance1Type: TypeReference<ComfortSeatTutorialPersistence>()
