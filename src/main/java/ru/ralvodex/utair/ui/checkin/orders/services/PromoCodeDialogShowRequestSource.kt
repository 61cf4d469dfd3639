/*
 * Selects the view's promoCodeDialogShowRequestIntent stream by delegating to that property
 * reference.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable
import kotlin.Unit

private object PromoCodeDialogShowRequestSource : (OrderServicesCheckout.View) -> Observable<Unit> by OrderServicesCheckout.View::promoCodeDialogShowRequestIntent
