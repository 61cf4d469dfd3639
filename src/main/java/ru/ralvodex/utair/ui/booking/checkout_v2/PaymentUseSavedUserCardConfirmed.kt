/*
 * Singleton PartialState carrying no values, used by reference as one instance.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

object PaymentUseSavedUserCardConfirmed : PartialState()
