/*
 * Immutable presentation model for a meal selection screen: a summary with a message, a selection
 * flag, a total price and a currency wraps segments, each with its route, direction, flight
 * number, enable state and list of passengers.
 */
package ru.ralvodex.utair.ui.booking.services.food.passengers.models

import ru.ralvodex.utair.domain.models.common.Direction

data class PassengerSelectionPM(
    val message: String,
    val segments: List<Segment>,
    val hasSelectedComplects: Boolean,
    val price: Float,
    val currency: String,
) {

    data class Segment(
        val id: String,
        val departureCity: String,
        val arrivalCity: String,
        val direction: Direction,
        val passengers: List<Passenger>,
        val isSelectionEnabled: Boolean,
        val selectionDisableReason: String?,
        val flightNumber: String
    )

    /**
     * Each passenger carries current price and dish names beside nullable purchased ones, so a
     * purchase record may be absent.
     */
    data class Passenger(
        val id: String,
        val name: String,
        val price: Float,
        val currency: String,
        val dishNames: List<String>,
        val purchasedPrice: Float?,
        val purchasedDishNames: List<String>?
    )
}
