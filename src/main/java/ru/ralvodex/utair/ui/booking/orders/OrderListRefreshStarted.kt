/*
 * Stateless singleton partial state signalling that an order list refresh has started.
 */
package ru.ralvodex.utair.ui.booking.orders

internal object OrderListRefreshStarted : PartialState()
