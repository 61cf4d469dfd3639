/*
 * Runtime type token keeping FarePersistenceImpl as a container key.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.booking.flight.FarePersistenceImpl

internal class DataSourceStorageModuleProvider24 : TypeReference<FarePersistenceImpl>()
