/*
 * Captures SupportSQLiteOpenHelper as a Kodein TypeReference, so code can bind or retrieve it by
 * its full type.
 */
package ru.ralvodex.utair.data.db.di

import android.arch.persistence.db.SupportSQLiteOpenHelper

import com.github.salomonbrys.kodein.TypeReference

internal class SupportSQLiteOpenHelperTypeRef : TypeReference<SupportSQLiteOpenHelper>()
