/*
 * Maps each payment method type to a string code, with one code set for the general case and one
 * for the order-tracking case.
 */
package ru.ralvodex.utair.ui.booking.mappers.payment

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM

fun PaymentMethodTypeUM.extractPaymentCode(): String {
    // New and saved bank cards share one code; as an expression this when must cover every type.
    return when (this) {
        PaymentMethodTypeUM.NewBankCard,
        PaymentMethodTypeUM.UserSavedBankCard -> "BC"
        PaymentMethodTypeUM.GooglePay -> "AndroidP"
    }
}

fun PaymentMethodTypeUM.extractPaymentCodeTrackOrderCase(): String {
    return when (this) {
        PaymentMethodTypeUM.NewBankCard,
        PaymentMethodTypeUM.UserSavedBankCard -> "card"
        PaymentMethodTypeUM.GooglePay -> "android_pay"
    }
}
