/*
 * Singleton change sent when payment method confirmation is dismissed; no payload.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

object PaymentMethodConfirmationDismissed : PartialState()
