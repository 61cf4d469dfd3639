/*
 * Encodes a string map as key, separator, value entries joined by an entry separator, and parses
 * that text back; reading needs the same separators that were used to write it.
 */
package ru.ralvodex.utair.data.db.adapters

import com.squareup.sqldelight.ColumnAdapter

/**
 * Converts SQLite's value into Map<String, String> and back.
 * Order of keys during the encode is not guaranteed
 **/
class StringMapColumnAdapter(
    private val keyValueSeparator: String = "=>",
    private val entrySeparator: String = ";"
) : ColumnAdapter<Map<String, String>, String> {

    override fun encode(value: Map<String, String>): String {
        return value
            .map { entry -> entry.key + keyValueSeparator + entry.value }
            .joinToString(separator = entrySeparator)
    }

    override fun decode(databaseValue: String): Map<String, String> {
        return if (databaseValue.isBlank()) {
            emptyMap()
        } else {
            databaseValue
                .split(entrySeparator)
                .map { s ->
                    val split = s.split(keyValueSeparator)
                    // Only the first two parts of each entry are used, so "a=>1;b=>2" gives a to 1
                    // and b to 2; with duplicate keys, toMap keeps the last entry.
                    split[0] to split[1]
                }
                .filter { (key, _) -> key.isNotEmpty() }
                .toMap()
        }
    }
}
