/*
 * Three seat statuses: occupied, free standard and free comfort.
 */
package ru.ralvodex.utair.domain.models.common.seats

enum class SeatStatus {
    Occupied,
    FreeStandard,
    FreeComfort
}
