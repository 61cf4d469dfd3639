/*
 * Stateless singleton partial state signalling a request to open the order archive.
 */
package ru.ralvodex.utair.ui.booking.orders

internal object OrderArchiveOpenRequested : PartialState()
