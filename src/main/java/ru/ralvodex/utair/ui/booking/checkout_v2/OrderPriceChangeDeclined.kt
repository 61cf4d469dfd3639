/*
 * Payload-free PartialState as a plain class, so separate instances never compare equal.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

class OrderPriceChangeDeclined : PartialState()
