/*
 * One labelled price line, held as a String, marked when it is a discount.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

data class PriceDetailsUM(
    val label: String,
    val price: String,
    val isDiscount: Boolean
)
