/*
 * Maps every Unit emission to the same PaymentMethodConfirmationDismissed object, so each
 * dismissal of the confirmation yields an identical state.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

private object DismissPaymentConfirmationMapper : Function<Unit, PaymentMethodConfirmationDismissed> {
    override fun apply(it: Unit): PaymentMethodConfirmationDismissed {
        return PaymentMethodConfirmationDismissed
    }
}
