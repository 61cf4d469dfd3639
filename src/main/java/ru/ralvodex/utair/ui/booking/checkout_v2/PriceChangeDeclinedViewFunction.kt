/*
 * Returns priceChangeDeclinedIntent from the given BookingCheckout.View, so that Unit stream can
 * be reached through a function value.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

internal object PriceChangeDeclinedViewFunction : (BookingCheckout.View) -> Observable<Unit> {
    override fun invoke(view: BookingCheckout.View): Observable<Unit> {
        return view.priceChangeDeclinedIntent()
    }
}
