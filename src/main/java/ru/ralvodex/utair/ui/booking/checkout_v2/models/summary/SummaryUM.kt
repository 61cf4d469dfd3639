/*
 * Top-level checkout summary: a formatted total, price breakdown rows, discount actions and one
 * entry per flight.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

data class SummaryUM(
    val totalPrice: String,
    val priceDetails: List<PriceDetailsUM>,
    val discountActions: DiscountActionsUM,
    val flights: List<FlightSummaryUM>
)
