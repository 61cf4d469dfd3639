/*
 * Describes a cabin as places at x and y grid positions alongside maxX and maxY values; each place
 * holds a nullable seat number, service id and rate, plus properties, occupancy and gender.
 */
package ru.ralvodex.utair.domain.models.common.seats

import ru.ralvodex.utair.domain.models.common.Gender

data class SeatSchemeCabin(
        private val id: Int?,
        val places: List<Place>,
        val maxX: Int,
        private val maxY: Int,
) {
    data class Place(
            val x: Int,
            val y: Int,
            val seatNumber: String?,
            val serviceId: String?,
            val rate: Int?,
            val props: List<SeatProperty>,
            val occupied: Boolean,
            val gender : Gender?
    )
}
