/*
 * A PartialState singleton with no data, so every emission is the same instance.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal object ChangeAdjacentFlightDateByEndRequested : PartialState()
