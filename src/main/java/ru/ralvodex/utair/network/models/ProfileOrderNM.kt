/*
 * Groups one order's details with its active tickets and segments; any value, including both
 * lists, may be null.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime

/**
 * arrivalDate has no zone or offset, unlike the zoned date in the transaction record.
 */
data class ProfileOrderNM(
    val orderId: String?,
    val arrivalDate: LocalDateTime?,
    val ticketType: TripTypeNM?,
    val departurePoint: String?,
    val success: Boolean?,
    val text: String?,
    val rloc: String?,
    val lastName: String?,
    val ticketsActive: List<TicketActiveNM>?,
    val segments: List<ProfileSegmentNM>?
)
