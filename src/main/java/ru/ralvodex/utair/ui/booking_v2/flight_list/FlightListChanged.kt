/*
 * Partial state update carrying a list of flights.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

import ru.ralvodex.utair.domain.models.booking.flight.Flight

data class FlightListChanged(
        val flightList: List<Flight>
) : PartialState()
