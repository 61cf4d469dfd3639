/*
 * Holds one seat-map cabin: its id, grid bounds maxX and maxY, and its places.
 */
package ru.ralvodex.utair.network.models

import ru.ralvodex.utair.domain.models.common.Gender

data class SeatSchemeCabinNM(
        val id: Int?,
        val places: List<Place>?,
        val maxX: Int?,
        val maxY: Int?
) {
    /**
     * One seat at grid cell x, y, with number, rate, props, occupancy and gender; every field may
     * be null.
     */
    data class Place(
            val x: Int?,
            val y: Int?,
            val seatNumber: String?,
            val serviceId: String?,
            val rate: Int?,
            val props: List<String>?,
            val occupied: Boolean?,
            val gender: Gender?
    )
}
