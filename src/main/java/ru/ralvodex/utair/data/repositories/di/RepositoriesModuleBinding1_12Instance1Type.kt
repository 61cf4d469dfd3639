/*
 * Kodein type token for ComfortSeatTutorialPersistence, matching
 * RepositoriesModuleBinding1_11Instance1Type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.checkin.seats.ComfortSeatTutorialPersistence

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_12Instance1Type: TypeReference<ComfortSeatTutorialPersistence>()
