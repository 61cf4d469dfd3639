/*
 * A singleton PartialState carrying no data, so all emissions compare equal.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal object ChangeAdjacentFlightDateByStartRequested : PartialState()
