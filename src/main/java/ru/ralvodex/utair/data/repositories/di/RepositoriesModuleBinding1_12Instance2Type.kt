/*
 * Kodein type token for SkipSeatSelectionWarningPersistence, matching
 * RepositoriesModuleBinding1_11Instance2Type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.checkin.seats.SkipSeatSelectionWarningPersistence

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_12Instance2Type: TypeReference<SkipSeatSelectionWarningPersistence>()
