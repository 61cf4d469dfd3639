/*
 * Decides, after an order is created, whether the promo code must be applied again to a changed
 * price. It emits the response paired with an optional promo-check result, the input
 * OrderCreatedStateMapper expects.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional

import io.reactivex.Single
import io.reactivex.functions.Function

import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal class CreateBookingResponseFlatMapper(
        private val outer: PayButtonClickMapper,
        private val submitData: SubmitData)
    : Function<CreateBookingResponse,
            Single<out Pair<CreateBookingResponse,
                    Optional<PromoCodeCheckResponse>>>> {

    override fun apply(response: CreateBookingResponse): Single<out Pair<CreateBookingResponse, Optional<PromoCodeCheckResponse>>> {
        // Both conditions must hold, so an unchanged price or a missing promo code skips the extra
        // request.
        return if (response.priceChanged && submitData.promoCode != null) {
            outer.presenter.applyPromoCodeToChangedPrice(response, submitData.promoCode)
                    .map(PromoCodeCheckToOptionalMapper(response))
        } else {
            // None records that no promo check ran, so the later mapping falls back to the
            // confirmed price.
            Single.just(response to None)
        }
    }
}
