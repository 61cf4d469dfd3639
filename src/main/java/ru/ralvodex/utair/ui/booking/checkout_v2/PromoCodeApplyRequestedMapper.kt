/*
 * Turns each promo-code apply event into the single PromoCodeApplyRequested state object.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

internal object PromoCodeApplyRequestedMapper : Function<Unit, PromoCodeApplyRequested> {
    override fun apply(value: Unit) = PromoCodeApplyRequested
}
