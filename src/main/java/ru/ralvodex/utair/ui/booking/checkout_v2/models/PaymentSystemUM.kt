/*
 * Card payment networks that a saved card item can carry, plus an Unknown constant.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

enum class PaymentSystemUM {
    Visa,
    Mastercard,
    Maestro,
    Mir,
    Unknown
}
