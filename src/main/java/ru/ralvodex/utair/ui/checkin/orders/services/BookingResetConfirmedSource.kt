/*
 * Returns the view's booking-reset-confirmed intent stream unchanged, so it can be passed around
 * as a function of the view.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

internal object BookingResetConfirmedSource : (OrderServicesCheckout.View) -> Observable<Unit> {
    override fun invoke(view: OrderServicesCheckout.View): Observable<Unit> {
        return view.bookingResetConfirmedIntent()
    }
}
