/*
 * Runtime type token for BriteDatabase, used by DataSourceStorageModuleBinding11's lookup.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.TypeReference
import com.squareup.sqlbrite3.BriteDatabase

internal class DataSourceStorageModuleBinding11Instance() : TypeReference<BriteDatabase>()
