/*
 * Partial state holding an integer result code, compared by value through data-class equality.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

internal data class WebViewPaymentFinished(val resultCode: Int) : PartialState()
