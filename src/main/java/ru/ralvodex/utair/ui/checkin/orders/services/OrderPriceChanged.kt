/*
 * Partial state carrying a new order price and optional promo-code price and discount.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal data class OrderPriceChanged(
    val newPrice: Float,
    val newPriceWithPromoCode: Float?,
    val newPromoTicketDiscountRub: Float?
) : PartialState()
