/*
 * Maps each Unit emission to the single GooglePayCodeResultUpdated object, so every emission
 * yields the same event.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

internal object GooglePayCodeResultUpdatedMapper : Function<Unit, GooglePayCodeResultUpdated> {
    override fun apply(t: Unit): GooglePayCodeResultUpdated {
        return GooglePayCodeResultUpdated
    }
}
