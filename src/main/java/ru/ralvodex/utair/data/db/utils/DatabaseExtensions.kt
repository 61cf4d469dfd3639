package ru.ralvodex.utair.data.db.utils

import android.arch.persistence.db.SupportSQLiteDatabase
import android.database.Cursor
import com.squareup.sqldelight.RowMapper
import com.squareup.sqldelight.SqlDelightQuery

/**
 * The cursor is always closed by readAll, so callers get a detached list.
 */
fun <T> SupportSQLiteDatabase.executeDelightQuery(query: SqlDelightQuery, mapper: RowMapper<T>): List<T> {
    //todo: Is there an issue if the query doesn't start with a `select`?
    val cursor = query(query)
    return cursor.readAll(mapper)
}

fun <T> Cursor.readAll(mapper: RowMapper<T>): List<T> {
    // use closes the cursor even when the mapper throws. An empty cursor yields an empty list.
    return use {
        val data = mutableListOf<T>()

        while (moveToNext()) {
            data.add(mapper.map(this))
        }

        data
    }
}
