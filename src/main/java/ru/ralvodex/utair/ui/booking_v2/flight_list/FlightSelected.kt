/*
 * Partial state carrying the index of the user's selected flight.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal data class FlightSelected(val flightIndex: Int) : PartialState()
