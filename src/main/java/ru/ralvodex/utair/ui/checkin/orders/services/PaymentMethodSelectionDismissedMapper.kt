/*
 * Maps each Unit event to the shared PaymentMethodSelectionDismissed object, so every dismissal
 * yields the same instance.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal object PaymentMethodSelectionDismissedMapper : Function<Unit, PaymentMethodSelectionDismissed> {
    override fun apply(unit: Unit): PaymentMethodSelectionDismissed {
        return PaymentMethodSelectionDismissed
    }
}
