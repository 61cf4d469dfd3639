/*
 * Payload-free singleton PartialState, so every occurrence is the same object.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

object PromoCodeApplyRequested : PartialState()
