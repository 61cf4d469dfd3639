/*
 * Displayable header for a flight group, with nullable route, flight number and description fields
 * plus an isDisabledByServer flag.
 */
package ru.ralvodex.utair.ui.booking.services.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class BookingServicesGroupItem(
    val arrivalCity: String?,
    val departureCity: String?,
    val flightNumber: String?,
    val description: String?,
    val isDisabledByServer: Boolean
) : DisplayableItem
