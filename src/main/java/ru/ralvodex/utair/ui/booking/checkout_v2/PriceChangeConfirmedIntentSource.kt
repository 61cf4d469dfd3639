/*
 * Exposes the view's price-change confirmations as a stream, each confirmation emitting
 * SubmitData.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal object PriceChangeConfirmedIntentSource : (BookingCheckout.View) -> Observable<SubmitData> {
    override fun invoke(view: BookingCheckout.View) = view.priceChangeConfirmedIntent()
}
