/*
 * Returns the Observable of Int from milesWithdrawIntent on the supplied BookingCheckout.View,
 * without altering its values.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

internal object MilesWithdrawViewFunction : (BookingCheckout.View) -> Observable<Int> {
    override fun invoke(view: BookingCheckout.View): Observable<Int> {
        return view.milesWithdrawIntent()
    }
}
