/*
 * Describes one flight leg in the services flow. Each secondary constructor chains into the
 * primary one, so serviceSegmentId is always the index as text unless the primary constructor is
 * called directly.
 */
package ru.ralvodex.utair.domain.models.booking.services

import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.orders.OrderSegment

data class ServiceSegment(
        val serviceSegmentId: String,
        val segmentIndex: Int,
        val departureCity: String,
        val departureCityCode: String?,
        val arrivalCity: String,
        val arrivalCityCode: String?,
        val direction: Direction,
        val flightNumberFull: String,
        val duration: Long //в секундах: 34790
) {

        /**
         * Returns segmentIndex unchanged. SeatSelectSegment reads the index through this name.
         */
        val segmentListIndex: Int
                get() = segmentIndex

        /**
         * Uses segmentIndex as both the id and the index. For example, index 2 gives id "2" and
         * index 2.
         */
        constructor(segmentIndex: Int,
                    departureCity: String,
                    departureCityCode: String?,
                    arrivalCity: String,
                    arrivalCityCode: String?,
                    direction: Direction,
                    flightNumberFull: String,
                    duration: Long) : this(
                segmentIndex.toString(),
                segmentIndex,
                departureCity,
                departureCityCode,
                arrivalCity,
                arrivalCityCode,
                direction,
                flightNumberFull,
                duration)

        /**
         * Copies city names, codes, direction, flight number and flight time from an OrderSegment,
         * then passes through the index-only constructor above.
         */
        constructor(segmentIndex: Int, segment: OrderSegment) : this(
                segmentIndex,
                segment.departureCityName,
                segment.departureCityCode,
                segment.arrivalCityName,
                segment.arrivalCityCode,
                segment.direction,
                segment.flightNumberFull,
                segment.flightTimeSeconds)
}
