/*
 * Returns a function that takes a checkout View and gives back its Unit stream from
 * googlePayCodeResultUpdatedIntent.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

fun GooglePayCodeResultUpdatedIntent(): (OrderServicesCheckout.View) -> Observable<Unit> =
    OrderServicesCheckout.View::googlePayCodeResultUpdatedIntent
