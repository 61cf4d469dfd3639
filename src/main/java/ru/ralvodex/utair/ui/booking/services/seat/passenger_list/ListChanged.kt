/*
 * Partial state that carries the passengers grouped by seat-select segment. Each key maps to the
 * passengers of that segment.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectSegment

internal data class ListChanged(
    val data: Map<SeatSelectSegment, List<Passenger>>
) : PartialState()
