/*
 * Partial state naming a selected flight header by index, stored without a range check.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal class FlightHeaderSelected(val flightIndex: Int) : PartialState()
