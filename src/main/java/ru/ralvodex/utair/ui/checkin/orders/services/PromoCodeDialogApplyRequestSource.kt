/*
 * Exposes the view's promoCodeDialogApplyRequestIntent stream as a function by delegating to that
 * property reference.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Observable
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeAddData

private object PromoCodeDialogApplyRequestSource : (OrderServicesCheckout.View) -> Observable<PromoCodeAddData> by OrderServicesCheckout.View::promoCodeDialogApplyRequestIntent
