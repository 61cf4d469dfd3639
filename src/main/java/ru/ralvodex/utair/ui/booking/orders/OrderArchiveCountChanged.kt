package ru.ralvodex.utair.ui.booking.orders

/**
 * Holds the raw count, while ViewState exposes only the haveArchivedOrders flag.
 */
private data class OrderArchiveCountChanged(val count: Int) : PartialState()
