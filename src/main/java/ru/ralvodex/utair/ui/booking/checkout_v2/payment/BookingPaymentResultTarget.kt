/*
 * Receives the two non-success endings of a booking payment, cancellation and failure, each with
 * the payment method used.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM

interface BookingPaymentResultTarget {
    fun onBookingPaymentCancelled(paymentMethod: PaymentMethodTypeUM)
    fun onBookingPaymentFailed(paymentMethod: PaymentMethodTypeUM, error: Throwable)
}
