/*
 * Pairs a payment method id with an order id; both are required.
 */
package ru.ralvodex.utair.network.models

data class BookingPaymentMethodParams(
    private val methodId: String,
    private val orderId: String
)
