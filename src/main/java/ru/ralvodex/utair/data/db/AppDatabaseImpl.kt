/*
 * Wraps a block in a transaction on the helper's writable database. The transaction is committed
 * when the block returns and rolled back by endTransaction in finally when it throws.
 */
package ru.ralvodex.utair.data.db

import android.arch.persistence.db.SupportSQLiteOpenHelper

class AppDatabaseImpl(private val dbHelper: SupportSQLiteOpenHelper) : AppDatabase {

    override fun <T> inTransaction(body: () -> T): T {
        val database = dbHelper.writableDatabase
        database.beginTransaction()
        try {
            val result = body()
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }
}
