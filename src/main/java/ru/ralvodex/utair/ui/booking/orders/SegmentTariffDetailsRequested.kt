/*
 * Pairs an OrderDescriptor with one OrderSegment; both fields count toward equality, hashCode and
 * copy.
 */
package ru.ralvodex.utair.ui.booking.orders

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderSegment

internal data class SegmentTariffDetailsRequested(
    val orderDescriptor: OrderDescriptor,
    val segment: OrderSegment
) : PartialState()
