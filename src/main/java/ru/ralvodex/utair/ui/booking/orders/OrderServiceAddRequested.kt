/*
 * Wraps one OrderDescriptor as a PartialState; equality compares that descriptor.
 */
package ru.ralvodex.utair.ui.booking.orders

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

internal data class OrderServiceAddRequested(val orderDescriptor: OrderDescriptor) : PartialState()
