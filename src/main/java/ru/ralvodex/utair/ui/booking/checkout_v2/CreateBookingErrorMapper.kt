/*
 * Wraps any booking-creation failure, unchanged, in an OrderCreateError state.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

internal object CreateBookingErrorMapper : (Throwable) -> OrderCreateError {
    override fun invoke(error: Throwable): OrderCreateError = OrderCreateError(error)
}
