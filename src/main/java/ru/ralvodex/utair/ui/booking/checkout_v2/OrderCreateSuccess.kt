/*
 * PartialState carrying an OrderDescriptor and two Float prices; the currency code is private, so
 * only equals, hashCode and toString see it.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

data class OrderCreateSuccess(
        val orderDescriptor: OrderDescriptor,
        val totalPrice: Float,
        val servicesPrice: Float,
        private val currencyCode: String
) : PartialState()
