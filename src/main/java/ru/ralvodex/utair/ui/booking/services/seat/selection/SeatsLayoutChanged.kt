/*
 * Partial state carrying a seats layout together with each passenger's selected seat data; map
 * keys allow one selection per passenger.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout

internal data class SeatsLayoutChanged(
        val seatsLayout: SeatsLayout,
        val selectedSeats: Map<Passenger, SeatSelectionData>
) : PartialState()
