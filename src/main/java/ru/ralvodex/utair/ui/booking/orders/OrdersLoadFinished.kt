/*
 * A PartialState with no data, kept as one shared singleton instance.
 */
package ru.ralvodex.utair.ui.booking.orders

internal object OrdersLoadFinished : PartialState()
