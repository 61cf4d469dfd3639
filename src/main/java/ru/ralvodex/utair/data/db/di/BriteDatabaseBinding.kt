/*
 * Builds the reactive database wrapper for Kodein: SqlBrite wraps the SupportSQLiteOpenHelper
 * resolved from the container, which must already be bound, and runs queries on the RxJava io
 * scheduler.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.squareup.sqlbrite3.BriteDatabase
import com.squareup.sqlbrite3.SqlBrite

import io.reactivex.schedulers.Schedulers

import timber.log.Timber

internal object BriteDatabaseBinding : (NoArgBindingKodein) -> BriteDatabase {

    override fun invoke(receiver: NoArgBindingKodein): BriteDatabase {
        val db = SqlBrite.Builder()
            .logger { Timber.e(it) }
            .build()
            .wrapDatabaseHelper(receiver.instance(), Schedulers.io())

        // Logging is turned off right after building, so the Timber logger gets nothing unless
        // logging is turned back on.
        db.setLoggingEnabled(false)
        return db
    }
}
