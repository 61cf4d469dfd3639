/*
 * Returns a function that reads a View's promoCodeRemoveIntent Unit stream.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable

fun PromoCodeRemoveIntent(): (OrderServicesCheckout.View) -> Observable<Unit> =
    OrderServicesCheckout.View::promoCodeRemoveIntent
