/*
 * Returns the Observable of PromoCodeCheckResponse from promoCodeCheckSuccessIntent on the given
 * BookingCheckout.View, without filtering or transforming its values.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

internal object PromoCodeCheckViewFunction : (BookingCheckout.View) -> Observable<PromoCodeCheckResponse> {
    override fun invoke(view: BookingCheckout.View): Observable<PromoCodeCheckResponse> {
        return view.promoCodeCheckSuccessIntent()
    }
}
