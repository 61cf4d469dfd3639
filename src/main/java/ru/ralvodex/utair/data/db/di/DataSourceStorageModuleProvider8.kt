/*
 * Runtime type token keeping CheckInPassengerPersistenceImpl as a container key, despite erasure.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.checkin.passenger.CheckInPassengerPersistenceImpl

internal class DataSourceStorageModuleProvider8 : TypeReference<CheckInPassengerPersistenceImpl>()
