/*
 * Returns the view's Google Pay token result stream unchanged, emitting the same
 * PaymentTokenResult type that GooglePayTokenStateMapper accepts as input.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable
import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper

internal object GooglePayTokenResultSource : (OrderServicesCheckout.View) -> Observable<GooglePayHelper.PaymentTokenResult> {
    override fun invoke(view: OrderServicesCheckout.View): Observable<GooglePayHelper.PaymentTokenResult> {
        return view.googlePayObtainTokenResultIntent()
    }
}
