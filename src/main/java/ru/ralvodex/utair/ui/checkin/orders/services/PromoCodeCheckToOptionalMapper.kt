/*
 * Pairs the stored booking response with a promo-check result wrapped in an Optional. This gives
 * the same pair shape as the no-check branch of CreateBookingResponseFlatMapper, so both branches
 * feed one mapper.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional

import io.reactivex.functions.Function

import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

internal class PromoCodeCheckToOptionalMapper(
        private val response: CreateBookingResponse)
    : Function<PromoCodeCheckResponse,
        Pair<CreateBookingResponse, Optional<PromoCodeCheckResponse>>> {

    override fun apply(it: PromoCodeCheckResponse) = response to it.toOptional()
}
