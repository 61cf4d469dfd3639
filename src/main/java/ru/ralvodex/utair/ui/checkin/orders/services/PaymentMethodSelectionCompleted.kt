/*
 * Singleton change marking payment method selection as completed; carries no data.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

object PaymentMethodSelectionCompleted : PartialState()
