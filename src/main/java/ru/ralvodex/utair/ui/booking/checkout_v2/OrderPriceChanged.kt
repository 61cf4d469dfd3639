/*
 * PartialState with a required Float price and two nullable Float figures that can be absent
 * independently.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

data class OrderPriceChanged(
        val newPrice: Float,
        val newPriceWithPromoCode: Float?,
        val newPromoTicketDiscountRub: Float?
) : PartialState()
