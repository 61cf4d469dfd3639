/*
 * Gets paymentMethodSelectionCompleteIntent from the BookingCheckout.View passed in and hands back
 * that Observable of Unit unchanged.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable

internal object PaymentMethodSelectionCompleteViewFunction : (BookingCheckout.View) -> Observable<Unit> {
    override fun invoke(view: BookingCheckout.View): Observable<Unit> {
        return view.paymentMethodSelectionCompleteIntent()
    }
}
