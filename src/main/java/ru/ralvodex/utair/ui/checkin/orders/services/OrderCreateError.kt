/*
 * Partial state for a failed order creation, carrying the thrown error.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal data class OrderCreateError(val error: Throwable) : PartialState()
