/*
 * Singleton partial state with no data, so every use shares one instance.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

internal object UserSavedBankCardPaymentSuccess : PartialState()
