/*
 * Singleton PartialState with no fields; any reference to it is the same instance.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

object PromoCodeCancelRequested : PartialState()
