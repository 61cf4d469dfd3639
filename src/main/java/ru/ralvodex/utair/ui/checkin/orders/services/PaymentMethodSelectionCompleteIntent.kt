/*
 * Returns a function that reads a View's paymentMethodSelectionCompleteIntent Unit stream.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

fun PaymentMethodSelectionCompleteIntent(): (OrderServicesCheckout.View) -> Observable<Unit> =
    OrderServicesCheckout.View::paymentMethodSelectionCompleteIntent
