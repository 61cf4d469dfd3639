/*
 * Singleton PartialState without fields, so it compares equal to itself only.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

object PaymentMethodSelectionDismissed : PartialState()
