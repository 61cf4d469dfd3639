/*
 * A PartialState carrying a flight index, so instances with equal indexes compare equal.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal data class ExpandFlightLayoverRequested(val flightIndex: Int) : PartialState()
