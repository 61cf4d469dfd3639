/*
 * Singleton change for confirming payment with the user's saved card.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

object PaymentUseSavedUserCardConfirmed : PartialState()
