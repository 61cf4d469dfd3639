/*
 * Singleton change for cancelling payment with the user's saved card.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

object PaymentUseSavedUserCardCanceled : PartialState()
