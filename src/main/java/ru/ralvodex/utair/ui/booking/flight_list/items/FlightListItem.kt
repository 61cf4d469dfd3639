/*
 * Bundles a flight with its preformatted display text, recommendation and expansion flags, and its
 * layover rows.
 */
package ru.ralvodex.utair.ui.booking.flight_list.items

import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.main.DisplayableItem

/**
 * Data-class equality covers every property, including isExpanded and layoverItems, so toggling
 * expansion changes contents while id keeps identity.
 */
data class FlightListItem(
    val flight: Flight,
    val id: String,
    val formattedDepartureTime: String,
    val formattedArrivalTime: String,
    val formattedDuration: String,
    val formattedPossibleDepartureTimes: CharSequence?,
    val formattedNotificationTime: CharSequence?,
    val formattedPrice: String,
    val isRecommended: Boolean,
    val isExpanded: Boolean,
    val vehicleName: String?,
    val oakFullName: String?,
    val layoverItems: List<LayoversItem>
) : DisplayableItem
