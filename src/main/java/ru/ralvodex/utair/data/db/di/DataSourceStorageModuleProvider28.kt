/*
 * Runtime type token keeping SkipSeatSelectionWarningPersistenceImpl as a container key, despite
 * erasure.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.checkin.seats.SkipSeatSelectionWarningPersistenceImpl

internal class DataSourceStorageModuleProvider28 : TypeReference<SkipSeatSelectionWarningPersistenceImpl>()
