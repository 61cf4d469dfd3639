/*
 * Describes one profile order: its id, trip type, surname, ticket numbers and segments; the
 * arrival date and departure point are private fields.
 */
package ru.ralvodex.utair.domain.models.profileorders

import org.threeten.bp.LocalDateTime

data class ProfileOrder(
    val orderId: String,
    private val arrivalDate: LocalDateTime?,
    val tripType: String,
    private val departurePoint: String?,
    val success: Boolean?,
    val text: String?,
    val rloc: String?,
    val lastName: String?,
    val ticketNumbers: List<String>?,
    val segments: List<ProfileSegment>,
    val bookingIdentifier: String?
)
