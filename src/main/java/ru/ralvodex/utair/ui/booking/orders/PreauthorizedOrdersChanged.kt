/*
 * Wraps a list of PreauthorizedOrderItem as a PartialState; equality compares list contents.
 */
package ru.ralvodex.utair.ui.booking.orders

import ru.ralvodex.utair.ui.booking.orders.models.PreauthorizedOrderItem

internal data class PreauthorizedOrdersChanged(
    val preauthOrders: List<PreauthorizedOrderItem>
) : PartialState()
