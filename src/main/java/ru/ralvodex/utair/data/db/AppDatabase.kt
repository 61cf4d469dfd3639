package ru.ralvodex.utair.data.db

/**
 * Database access for callers that must group writes using inTransaction.
 */
interface AppDatabase {

    /** runs the given set of statements atomically */
    fun <T> inTransaction(body: () -> T): T

    companion object {
        const val DATABASE_NAME = "utair.db"
    }
}
