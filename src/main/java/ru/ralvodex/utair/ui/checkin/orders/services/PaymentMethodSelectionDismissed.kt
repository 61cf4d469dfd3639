/*
 * Singleton change sent when payment method selection is dismissed; no payload.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

object PaymentMethodSelectionDismissed : PartialState()
