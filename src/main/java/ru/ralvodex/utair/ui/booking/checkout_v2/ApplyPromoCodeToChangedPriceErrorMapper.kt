/*
 * Turns any error from re-applying a promo code after a price change into a failed Single carrying
 * PromoCodeApplyError, with the original throwable passed along with the message.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeApplyError

// wraps any failure of re-applying the promo code into PromoCodeApplyError
private object ApplyPromoCodeToChangedPriceErrorMapper : Function<Throwable, SingleSource<out PromoCodeCheckResponse>> {
    /**
     * Returning an error Single instead of throwing matches the shape Single.onErrorResumeNext
     * expects, so the stream ends with the wrapped error.
     */
    override fun apply(e: Throwable): Single<PromoCodeCheckResponse> {
        return Single.error(PromoCodeApplyError("failed to apply promo code after price change", e))
    }
}
