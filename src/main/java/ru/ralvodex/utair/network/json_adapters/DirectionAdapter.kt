/*
 * Maps Direction to and from JSON strings, writing uppercase "TO" and "BACK".
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

import ru.ralvodex.utair.domain.models.common.Direction

class DirectionAdapter {

    @ToJson
    fun toJson(direction: Direction): String {
        return when (direction) {
            Direction.To -> "TO"
            Direction.Back -> "BACK"
        }
    }

    @FromJson
    fun fromJson(json: String): Direction {
        // The input is uppercased first, so "back" reads as Back. Unknown values throw instead of
        // falling back to a default.
        return when (json.toUpperCase()) {
            "TO" -> Direction.To
            "BACK" -> Direction.Back
            else -> throw JsonDataException("unknown direction value: $json")
        }
    }

}
