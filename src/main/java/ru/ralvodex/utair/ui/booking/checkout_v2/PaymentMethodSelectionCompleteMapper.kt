/*
 * Maps each Unit emission to the single PaymentMethodSelectionCompleted object, so repeated
 * signals yield identical events.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

internal object PaymentMethodSelectionCompleteMapper : Function<Unit, PaymentMethodSelectionCompleted> {
    override fun apply(t: Unit): PaymentMethodSelectionCompleted {
        return PaymentMethodSelectionCompleted
    }
}
