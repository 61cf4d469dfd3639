/*
 * Maps every Unit emission to the same PaymentUseSavedUserCardConfirmed object, so no instance is
 * created per confirm.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

private object ConfirmPaymentUseSavedUserBankCardMapper : Function<Unit, PaymentUseSavedUserCardConfirmed> {
    override fun apply(it: Unit) = PaymentUseSavedUserCardConfirmed
}
