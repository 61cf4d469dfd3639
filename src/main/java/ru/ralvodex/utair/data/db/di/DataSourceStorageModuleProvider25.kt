/*
 * Runtime type token keeping FareServicePersistenceImpl as a container key.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.booking.flight.FareServicePersistenceImpl

internal class DataSourceStorageModuleProvider25 : TypeReference<FareServicePersistenceImpl>()
