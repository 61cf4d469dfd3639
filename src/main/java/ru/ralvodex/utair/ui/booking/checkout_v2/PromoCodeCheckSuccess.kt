/*
 * PartialState wrapping a PromoCodeCheckResponse, compared by that response's own equality.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.network.models.PromoCodeCheckResponse

data class PromoCodeCheckSuccess(
        val result: PromoCodeCheckResponse
) : PartialState()
