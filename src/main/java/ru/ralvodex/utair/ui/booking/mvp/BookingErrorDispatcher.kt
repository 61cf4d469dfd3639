/*
 * Adds one custom case to the default dispatcher. A Tais booking token error goes to the booking
 * handler's recovery method and is reported as handled (true), and every other error returns
 * false.
 */
package ru.ralvodex.utair.ui.booking.mvp

import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.ui.util.DefaultErrorDispatcher
import ru.ralvodex.utair.ui.util.ErrorActionHandler

class BookingErrorDispatcher : DefaultErrorDispatcher() {
    override fun dispatchCustomError(
        tag: String,
        e: Throwable?,
        actionHandler: ErrorActionHandler
    ): Boolean {
        // This check runs before the error type is looked at, so a handler of the wrong kind
        // throws IllegalStateException for every error, not only for token errors.
        if (actionHandler !is BookingErrorActionHandler) {
            error("expected action handler to be instance of BookingErrorActionHandler")
        }
        if (e is ServerError.TaisBookingTokenError) {
            actionHandler.onRecoverFromTaisTokenExpiredError()
            return true
        }

        return false
    }
}
