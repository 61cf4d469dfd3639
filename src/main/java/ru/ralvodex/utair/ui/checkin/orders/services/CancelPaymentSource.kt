/*
 * Returns the view's stream of cancellations of paying with a saved bank card, unchanged, as a
 * function of the view.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

internal object CancelPaymentSource : (OrderServicesCheckout.View) -> Observable<Unit> {
    override fun invoke(view: OrderServicesCheckout.View): Observable<Unit> {
        return view.cancelPaymentUseSavedUserBankCardIntent()
    }
}
