/*
 * Five seat property flags, used by RowInfo and SeatSchemeCabin.Place.
 */
package ru.ralvodex.utair.domain.models.common.seats

enum class SeatProperty {
    Exit,
    Comfort,
    Unknown,
    AvailableForChild,
    Emergency
}
