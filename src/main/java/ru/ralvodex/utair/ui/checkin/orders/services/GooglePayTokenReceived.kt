/*
 * Partial state carrying a received payment token string, compared by value.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal data class GooglePayTokenReceived(val paymentToken: String) : PartialState()
