/*
 * Pairs one flight header with its list of detail groups.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

data class FlightSummaryUM(
    val flightHeader: FlightHeaderUM,
    val detailsGroups: List<FlightDetailsGroupUM>
)
