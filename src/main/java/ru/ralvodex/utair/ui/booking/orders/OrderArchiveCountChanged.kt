/*
 * Partial state carrying the updated number of archived orders.
 */
package ru.ralvodex.utair.ui.booking.orders

internal data class OrderArchiveCountChanged(val count: Int) : PartialState()
