/*
 * Partial state wrapping an injected order descriptor; the field is private but still counts in
 * equality.
 */
package ru.ralvodex.utair.ui.booking.orders

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

internal data class OrderInjected(
        private val orderDescriptor: OrderDescriptor
) : PartialState()
