/*
 * Stores a list of strings as one string joined with separator (';' by default) and splits it on
 * the same separator when reading.
 */
package ru.ralvodex.utair.data.db.adapters

import com.squareup.sqldelight.ColumnAdapter

class StringListColumnAdapter(private val separator: String = ";") : ColumnAdapter<List<String>, String> {

    override fun encode(value: List<String>): String = value.joinToString(separator = separator)

    override fun decode(databaseValue: String): List<String> =
        databaseValue.split(separator)
}
