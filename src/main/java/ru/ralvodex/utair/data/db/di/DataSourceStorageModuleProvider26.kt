/*
 * Runtime type token keeping CombinationRulePersistenceImpl as a container key, despite erasure.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.booking.flight.CombinationRulePersistenceImpl

internal class DataSourceStorageModuleProvider26 : TypeReference<CombinationRulePersistenceImpl>()
