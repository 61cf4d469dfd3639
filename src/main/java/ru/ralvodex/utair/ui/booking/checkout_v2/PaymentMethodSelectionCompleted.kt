/*
 * Payload-free singleton PartialState; it carries no data and has a single shared instance.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

object PaymentMethodSelectionCompleted : PartialState()
