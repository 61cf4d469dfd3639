/*
 * Converts Direction to and from upper-cased text. decode matches case-insensitively, so "back"
 * reads as Back, and any other value throws IllegalStateException through error().
 */
package ru.ralvodex.utair.data.db.adapters

import com.squareup.sqldelight.ColumnAdapter

import ru.ralvodex.utair.domain.models.common.Direction

class DirectionColumnAdapter : ColumnAdapter<Direction, String> {
    override fun decode(databaseValue: String) =
        when(databaseValue.toUpperCase()) {
            "TO" -> Direction.To
            "BACK" -> Direction.Back
            else -> error("invalid direction value $databaseValue")
        }

    override fun encode(value: Direction): String = value.name.toUpperCase()
}
