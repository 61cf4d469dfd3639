/*
 * Converts each Unit emission into the shared PromoCodeCancelRequested object, so the input value
 * is ignored.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

internal object PromoCodeCancelMapper : Function<Unit, PromoCodeCancelRequested> {
    override fun apply(t: Unit): PromoCodeCancelRequested {
        return PromoCodeCancelRequested
    }
}
