/*
 * Groups a flight segment, one passenger and whether emergency exit seats may be offered during
 * seat selection.
 */
package ru.ralvodex.utair.domain.models.booking.services.seat_select

import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger

data class SeatSelectStaticData(
        val segment: Segment,
        val passenger: Passenger,
        val allowEmergencyExitSeatSelection: Boolean
)
