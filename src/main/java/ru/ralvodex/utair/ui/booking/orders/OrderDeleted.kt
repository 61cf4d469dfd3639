/*
 * Stateless singleton partial state signalling that an order was deleted.
 */
package ru.ralvodex.utair.ui.booking.orders

internal object OrderDeleted : PartialState()
