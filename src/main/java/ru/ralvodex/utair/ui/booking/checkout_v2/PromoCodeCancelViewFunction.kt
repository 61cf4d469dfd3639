/*
 * For a given BookingCheckout.View, returns its promoCodeCancelIntent Observable of Unit, passing
 * it through unchanged.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

internal object PromoCodeCancelViewFunction : (BookingCheckout.View) -> Observable<Unit> {
    override fun invoke(view: BookingCheckout.View): Observable<Unit> {
        return view.promoCodeCancelIntent()
    }
}
