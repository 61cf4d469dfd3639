/*
 * Decides after booking creation whether the promo code must be checked again. A changed price
 * with a submitted promo code starts a new check through the presenter; otherwise the response
 * passes on, paired with None.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import io.reactivex.Single
import io.reactivex.functions.Function
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SubmitData

internal class CreateBookingResponseMapper(private val submitMapper: SubmitDataMapper, private val submitData: SubmitData)
    : Function<CreateBookingResponse, Single<Pair<CreateBookingResponse, Optional<PromoCodeCheckResponse>>>> {
    override fun apply(response: CreateBookingResponse)
        : Single<Pair<CreateBookingResponse, Optional<PromoCodeCheckResponse>>> = if (response.priceChanged && submitData.promoCode != null) {
            // The check runs against the changed price, and PromoCodeCheckMapper, built with this
            // response, turns its result into the response pair.
            submitMapper.presenter.applyPromoCodeToChangedPrice(response, submitData.promoCode)
                .map(PromoCodeCheckMapper(response))
        } else {
            Single.just(response to None)
        }
}
