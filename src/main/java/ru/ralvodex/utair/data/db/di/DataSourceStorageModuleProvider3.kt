/*
 * Runtime type token keeping OrderPersistenceImpl as a container key.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistenceImpl

internal class DataSourceStorageModuleProvider3 : TypeReference<OrderPersistenceImpl>()
