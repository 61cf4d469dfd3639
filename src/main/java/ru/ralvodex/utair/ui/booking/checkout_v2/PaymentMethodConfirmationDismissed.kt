/*
 * Singleton PartialState with no data; all references point to the same object.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

object PaymentMethodConfirmationDismissed : PartialState()
