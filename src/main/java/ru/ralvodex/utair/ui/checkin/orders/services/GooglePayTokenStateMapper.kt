/*
 * Maps a Google Pay token result to a partial state, either an error or a received token.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper

internal object GooglePayTokenStateMapper : Function<GooglePayHelper.PaymentTokenResult, PartialState> {
    override fun apply(result: GooglePayHelper.PaymentTokenResult): PartialState {
        // A non-null error takes precedence, even if a token is also set.
        return if (result.error != null) {
            GooglePayTokenError(result.error)
        } else {
            // Precondition: a result without an error carries a non-null token, otherwise !!
            // throws here.
            GooglePayTokenReceived(result.token!!)
        }
    }
}
