/*
 * Reads the view's promoCodeDialogClosedIntent stream by delegating to its property reference.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable
import kotlin.Unit

private object PromoCodeDialogClosedSource : (OrderServicesCheckout.View) -> Observable<Unit> by OrderServicesCheckout.View::promoCodeDialogClosedIntent
