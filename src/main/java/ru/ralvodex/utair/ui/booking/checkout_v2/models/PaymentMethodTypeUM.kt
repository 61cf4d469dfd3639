/*
 * One constant per payment method kind; the names match the selection item variants.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

enum class PaymentMethodTypeUM {
    GooglePay,
    NewBankCard,
    UserSavedBankCard
}
