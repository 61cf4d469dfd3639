/*
 * Runtime type token keeping AppDatabaseImpl as a container key.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.AppDatabaseImpl

internal class DataSourceStorageModuleSingleton3 : TypeReference<AppDatabaseImpl>()
