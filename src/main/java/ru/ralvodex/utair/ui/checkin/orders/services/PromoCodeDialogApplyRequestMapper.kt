/*
 * Turns each promo code add payload into a new PromoCodeDialogApplyRequest and discards the
 * payload's data.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeAddData

private object PromoCodeDialogApplyRequestMapper : Function<PromoCodeAddData, PromoCodeDialogApplyRequest> {
    override fun apply(it: PromoCodeAddData): PromoCodeDialogApplyRequest = PromoCodeDialogApplyRequest()
}
