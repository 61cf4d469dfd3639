/*
 * Runtime type token for SupportSQLiteOpenHelper, used by DataSourceStorageModuleBinding14's
 * lookup.
 */
package ru.ralvodex.utair.data.db.di

import android.arch.persistence.db.SupportSQLiteOpenHelper

import com.github.salomonbrys.kodein.TypeReference

internal class DataSourceStorageModuleBinding14Instance() : TypeReference<SupportSQLiteOpenHelper>()
