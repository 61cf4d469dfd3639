/*
 * Holds an order keyed by a string id before authorisation, with nullable name, city and time
 * fields, separate failure flags for the booking status and the web socket connection, and an
 * optional status message.
 */
package ru.ralvodex.utair.ui.booking.orders.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class PreauthorizedOrderItem(
    val authOrderId: String,
    val lastName: String?,
    val departureCityName: String?,
    val arrivalCityName: String?,
    val firstSegmentDepartureTime: LocalDateTime?,
    val lastSegmentArrivalTime: LocalDateTime?,
    val isRoundTrip: Boolean,
    val bookingStatusFail: Boolean,
    val webSocketConnectingFail: Boolean,
    val statusMessage: String?
): DisplayableItem
