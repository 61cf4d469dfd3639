/*
 * Exposes the view's promo-code apply taps as a stream of Unit events.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

internal object PromoCodeApplyIntentSource : (BookingCheckout.View) -> Observable<Unit> {
    override fun invoke(view: BookingCheckout.View) = view.promoCodeApplyIntent()
}
