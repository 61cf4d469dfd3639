/*
 * One flight segment for display: carrier, aircraft, flight number, both airports, times and an
 * optional layover.
 */
package ru.ralvodex.utair.ui.booking.flight_list.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

/**
 * The private URL and time fields are unreadable outside, yet still take part in equals, hashCode
 * and toString.
 */
data class SegmentFlightListItem(
    val formattedDuration: String,
    val oakFullName: String?,
    val vehicleName: String?,
    private val vehicleDetailUrl: String?,
    val flightNumberFull: String,
    val departurePortCode: String,
    val departurePortName: String,
    val arrivalPortCode: String,
    val arrivalPortName: String,
    private val formattedDepartureTime: String,
    private val formattedArrivalTime: String,
    val layoversItem: LayoversItem?
) : DisplayableItem
