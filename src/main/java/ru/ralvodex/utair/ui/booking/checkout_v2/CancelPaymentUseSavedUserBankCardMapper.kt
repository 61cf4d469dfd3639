/*
 * Maps every Unit emission to the same PaymentUseSavedUserCardCanceled object, so no instance is
 * created per cancel.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

private object CancelPaymentUseSavedUserBankCardMapper : Function<Unit, PaymentUseSavedUserCardCanceled> {
    override fun apply(it: Unit) = PaymentUseSavedUserCardCanceled
}
