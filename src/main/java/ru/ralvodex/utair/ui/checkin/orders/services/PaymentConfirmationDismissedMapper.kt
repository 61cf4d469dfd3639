/*
 * Maps each Unit event to the shared PaymentMethodConfirmationDismissed object, so every dismissal
 * yields the same instance.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

internal object PaymentConfirmationDismissedMapper : Function<Unit, PaymentMethodConfirmationDismissed> {
    override fun apply(unit: Unit): PaymentMethodConfirmationDismissed {
        return PaymentMethodConfirmationDismissed
    }
}
