/*
 * Gives the googlePayCodeResultUpdatedIntent stream of whichever BookingCheckout.View is passed
 * in, as a plain function for callers.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

internal object GooglePayCodeResultUpdatedViewFunction : (BookingCheckout.View) -> Observable<Unit> {
    override fun invoke(view: BookingCheckout.View): Observable<Unit> {
        return view.googlePayCodeResultUpdatedIntent()
    }
}
