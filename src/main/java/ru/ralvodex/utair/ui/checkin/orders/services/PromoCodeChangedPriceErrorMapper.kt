/*
 * Fits Single.onErrorResumeNext: it replaces any upstream failure with a Single that fails with
 * PromoCodeApplyError.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeApplyError

internal object PromoCodeChangedPriceErrorMapper : Function<Throwable, SingleSource<out PromoCodeCheckResponse>> {
    override fun apply(e: Throwable): Single<PromoCodeCheckResponse> {
        // The original Throwable is passed along with a fixed message, so the underlying failure
        // stays attached to the new error.
        return Single.error(PromoCodeApplyError("failed to apply promo code after price change", e))
    }
}
