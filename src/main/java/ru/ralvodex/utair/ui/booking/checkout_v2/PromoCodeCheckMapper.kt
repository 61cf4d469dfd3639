/*
 * Holds two RxJava functions for promo code checks: an instance pairs a fixed
 * CreateBookingResponse with each check, and the companion wraps a check in PromoCodeCheckSuccess.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import io.reactivex.functions.Function
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

internal class PromoCodeCheckMapper(private val response: CreateBookingResponse)
    : Function<PromoCodeCheckResponse, Pair<CreateBookingResponse, Optional<PromoCodeCheckResponse>>> {
    /**
     * Every emission reuses the booking given at construction, and the non-null check becomes a
     * present Optional.
     */
    override fun apply(promoCodeCheck: PromoCodeCheckResponse)
        : Pair<CreateBookingResponse, Optional<PromoCodeCheckResponse>> = response to promoCodeCheck.toOptional()

    companion object : Function<PromoCodeCheckResponse, PromoCodeCheckSuccess> {
        override fun apply(check: PromoCodeCheckResponse): PromoCodeCheckSuccess {
            return PromoCodeCheckSuccess(check)
        }
    }
}
