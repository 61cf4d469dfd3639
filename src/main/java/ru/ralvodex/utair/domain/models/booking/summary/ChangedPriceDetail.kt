/*
 * Price breakdown for one passenger category; the private price and category still take part in
 * equality.
 */
package ru.ralvodex.utair.domain.models.booking.summary

import ru.ralvodex.utair.domain.models.common.PassengerCategory

data class ChangedPriceDetail(
    private val price: Float,
    val fare: Float,
    val taxes: Float,
    val count: Int,
    val totalPrice: Float,
    private val passengerCategory: PassengerCategory
)
