/*
 * Returns a function that reads a View's priceChangeDeclinedIntent Unit stream.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

fun PriceChangeDeclinedIntent(): (OrderServicesCheckout.View) -> Observable<Unit> =
    OrderServicesCheckout.View::priceChangeDeclinedIntent
