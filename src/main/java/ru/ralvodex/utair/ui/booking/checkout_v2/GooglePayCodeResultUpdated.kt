/*
 * Singleton PartialState with no payload, so every use shares this one instance.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

object GooglePayCodeResultUpdated : PartialState()
