/*
 * Runtime type token for SupportSQLiteOpenHelper, used by DataSourceStorageModuleBinding15's
 * lookup.
 */
package ru.ralvodex.utair.data.db.di

import android.arch.persistence.db.SupportSQLiteOpenHelper

import com.github.salomonbrys.kodein.TypeReference

internal class DataSourceStorageModuleBinding15Instance() : TypeReference<SupportSQLiteOpenHelper>()
