/*
 * Maps every Unit emission to the same PaymentMethodSelectionDismissed object, so repeated
 * dismissals all yield one identical state.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

private object DismissPaymentMethodSelectionMapper : Function<Unit, PaymentMethodSelectionDismissed> {
    override fun apply(it: Unit): PaymentMethodSelectionDismissed {
        return PaymentMethodSelectionDismissed
    }
}
