/*
 * Partial state requesting the vehicle name for the flight at flightIndex.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal data class ShowFlightVehicleNameRequested(val flightIndex: Int) : PartialState()
