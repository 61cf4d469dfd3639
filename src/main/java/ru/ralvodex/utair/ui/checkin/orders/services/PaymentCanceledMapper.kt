/*
 * Maps each Unit event to the shared PaymentUseSavedUserCardCanceled object, so every cancellation
 * yields the same instance.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal object PaymentCanceledMapper : Function<Unit, PaymentUseSavedUserCardCanceled> {
    override fun apply(unit: Unit): PaymentUseSavedUserCardCanceled {
        return PaymentUseSavedUserCardCanceled
    }
}
