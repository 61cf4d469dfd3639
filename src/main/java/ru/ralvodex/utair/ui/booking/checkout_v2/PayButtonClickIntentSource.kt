/*
 * Exposes the view's pay-button clicks as a stream, each click emitting SubmitData.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal object PayButtonClickIntentSource : (BookingCheckout.View) -> Observable<SubmitData> {
    override fun invoke(view: BookingCheckout.View) = view.payButtonClickIntent()
}
