/*
 * Wraps any throwable in an OrderCreateError state, just as CreateBookingErrorMapper does.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

internal object PriceChangeConfirmErrorMapper : (Throwable) -> OrderCreateError {
    override fun invoke(error: Throwable): OrderCreateError = OrderCreateError(error)
}
