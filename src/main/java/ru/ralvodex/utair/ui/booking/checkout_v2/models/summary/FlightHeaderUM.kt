package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

import ru.ralvodex.utair.domain.models.common.Direction

/**
 * Сквозной заголовок вылета или прилета
 */
data class FlightHeaderUM(
    val direction: Direction,
    val directionTitle: String?,
    val departureDateTime: String,
    val totalPrice: String,
    val destination: String
)
