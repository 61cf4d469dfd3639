/*
 * Maps BoardingPassServiceType to and from its stored string for a SQLDelight column. encode and
 * decode use the same three strings, so known values round-trip, and decode falls back to Standard
 * for any other string.
 */
package ru.ralvodex.utair.data.db.adapters

import com.squareup.sqldelight.ColumnAdapter

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassServiceType

object BoardingPassServiceTypeAdapter : ColumnAdapter<BoardingPassServiceType, String> {
    override fun decode(databaseValue: String): BoardingPassServiceType {
        // For example, a stored "premium" reads as Standard, and writing it back stores
        // "standard".
        return when (databaseValue) {
            "standard" -> BoardingPassServiceType.Standard
            "business" -> BoardingPassServiceType.Business
            "carryon_10" -> BoardingPassServiceType.CarryOn
            else -> BoardingPassServiceType.Standard
        }
    }

    override fun encode(value: BoardingPassServiceType): String {
        return when (value) {
            BoardingPassServiceType.Standard -> "standard"
            BoardingPassServiceType.Business -> "business"
            BoardingPassServiceType.CarryOn -> "carryon_10"
        }
    }
}
