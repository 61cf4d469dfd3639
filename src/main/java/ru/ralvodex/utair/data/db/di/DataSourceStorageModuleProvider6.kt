/*
 * Runtime type token keeping AbTestConfigPersistenceImpl as a container key.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.abtesting.AbTestConfigPersistenceImpl

internal class DataSourceStorageModuleProvider6 : TypeReference<AbTestConfigPersistenceImpl>()
