/*
 * Runtime type token keeping PreauthorizedOrderPersistenceImpl as a container key, despite
 * erasure.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.orders.PreauthorizedOrderPersistenceImpl

internal class DataSourceStorageModuleProvider4 : TypeReference<PreauthorizedOrderPersistenceImpl>()
