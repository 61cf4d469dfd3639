/*
 * Reads milesApplyIntent from whatever BookingCheckout.View it is given and returns that
 * Observable of Unit unchanged.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

internal object MilesApplyViewFunction : (BookingCheckout.View) -> Observable<Unit> {
    override fun invoke(view: BookingCheckout.View): Observable<Unit> {
        return view.milesApplyIntent()
    }
}
