/*
 * Holds a list of OrderItem as a PartialState; equality compares entire lists.
 */
package ru.ralvodex.utair.ui.booking.orders

import ru.ralvodex.utair.ui.booking.orders.models.OrderItem

internal data class OrdersChanged(val orders: List<OrderItem>): PartialState()
