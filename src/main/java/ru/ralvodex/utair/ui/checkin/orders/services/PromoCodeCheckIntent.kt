/*
 * Returns a function that takes a checkout View and gives back its promoCodeCheckSuccessIntent
 * stream of PromoCodeCheckResponse values.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

fun PromoCodeCheckIntent(): (OrderServicesCheckout.View) -> Observable<PromoCodeCheckResponse> =
    OrderServicesCheckout.View::promoCodeCheckSuccessIntent
