/*
 * Turns a Google Pay token result into a partial state, and a non-null error always takes
 * precedence over any token.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper

private object GooglePayTokenResultMapper : Function<GooglePayHelper.PaymentTokenResult, PartialState> {
    override fun apply(result: GooglePayHelper.PaymentTokenResult): PartialState {
        return if (result.error != null) {
            GooglePayTokenError(result.error)
        } else {
            // Precondition: a result without an error must carry a token, otherwise the !! throws
            // NullPointerException.
            GooglePayTokenReceived(result.token!!)
        }
    }
}
