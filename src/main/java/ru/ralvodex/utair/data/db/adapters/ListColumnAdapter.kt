package ru.ralvodex.utair.data.db.adapters

import com.squareup.sqldelight.ColumnAdapter

/**
 * Column adapter which can store a list of objects of type [T] as a string, using [elementAdapter] and glueing elements with [separator]
 */
class ListColumnAdapter<T : Any>(private val elementAdapter: ColumnAdapter<T, String>,
                                 private val separator: String = ";") : ColumnAdapter<List<T>, String> {
    override fun encode(value: List<T>): String {
        return value.joinToString(separator = separator) { elementAdapter.encode(it) }
    }

    override fun decode(databaseValue: String): List<T> {
        // An empty string decodes to one element, not an empty list. An element containing
        // separator splits into several.
        return databaseValue.split(separator).map { elementAdapter.decode(it) }
    }

}
