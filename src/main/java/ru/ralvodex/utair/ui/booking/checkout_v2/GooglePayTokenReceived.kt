/*
 * PartialState carrying a payment token string; two instances are equal only when their tokens
 * match.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

data class GooglePayTokenReceived(
        val paymentToken: String
) : PartialState()
