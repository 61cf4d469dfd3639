/*
 * Returns the view's payment-method-selection dismissal stream unchanged, so it can be passed
 * around as a function of the view.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

internal object DismissPaymentMethodSelectionSource : (OrderServicesCheckout.View) -> Observable<Unit> {
    override fun invoke(view: OrderServicesCheckout.View): Observable<Unit> {
        return view.dismissPaymentMethodSelection()
    }
}
