/*
 * Runtime type token keeping SupportSQLiteOpenHelper as a container key, despite erasure.
 */
package ru.ralvodex.utair.data.db.di

import android.arch.persistence.db.SupportSQLiteOpenHelper

import com.github.salomonbrys.kodein.TypeReference

internal class DataSourceStorageModuleSingleton1 : TypeReference<SupportSQLiteOpenHelper>()
