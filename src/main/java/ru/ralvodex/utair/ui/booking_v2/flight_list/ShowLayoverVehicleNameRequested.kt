/*
 * Partial state requesting the vehicle name for the layover at layoverIndex.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal data class ShowLayoverVehicleNameRequested(val layoverIndex: Int) : PartialState()
