/*
 * Kodein type token for SkipSeatSelectionWarningPersistence, the second argument of the seat
 * tutorial repository.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.db.persistense.checkin.seats.SkipSeatSelectionWarningPersistence

@Suppress("ClassName")
internal class RepositoriesModuleBinding1_11Instance2Type: TypeReference<SkipSeatSelectionWarningPersistence>()
