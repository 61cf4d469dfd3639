/*
 * Two-value gender enum, used by the seat models RowInfo and SeatSchemeCabin.
 */
package ru.ralvodex.utair.domain.models.common

enum class Gender {
    Male,
    Female
}
