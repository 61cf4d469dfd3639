/*
 * Creates a new OrderPriceChangeDeclined for every Unit emission, rather than reusing one shared
 * instance.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

internal object PriceChangeDeclinedMapper : Function<Unit, OrderPriceChangeDeclined> {
    override fun apply(t: Unit): OrderPriceChangeDeclined {
        return OrderPriceChangeDeclined()
    }
}
