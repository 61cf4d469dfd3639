package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

/**
 * Wraps the response as it is, without inspecting any of its fields.
 */
internal object PromoCodeCheckMapper : Function<PromoCodeCheckResponse, PromoCodeCheckSuccess> {
    override fun apply(check: PromoCodeCheckResponse): PromoCodeCheckSuccess {
        return PromoCodeCheckSuccess(check)
    }
}
