/*
 * Data-free singleton PartialState, one shared instance for every occurrence.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

object PaymentUseSavedUserCardCanceled : PartialState()
