/*
 * Pairs an optional seat status with an optional title.
 */
package ru.ralvodex.utair.domain.models.common.seats

data class SeatSchemeStatusInfo(
        val status: SeatStatus?,
        val title: String?
)
