/*
 * Runtime type token keeping BriteDatabase as a container key.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference
import com.squareup.sqlbrite3.BriteDatabase

internal class DataSourceStorageModuleSingleton2 : TypeReference<BriteDatabase>()
