/*
 * Holds a preauthorized order's route, times and status. Unlike OrderStub, its segment times can't
 * be null, but the round-trip flag can.
 */
package ru.ralvodex.utair.domain.models.orders

import org.threeten.bp.LocalDateTime

data class PreauthorizedOrder(
    val authOrderId: String,
    val lastName: String?,
    val departureCityName: String,
    val arrivalCityName: String,
    val firstSegmentDepartureTime: LocalDateTime,
    val lastSegmentArrivalTime: LocalDateTime,
    val isRoundTrip: Boolean?,
    val status: PreauthorizedOrderStatus,
    val statusMessage: String?
)
