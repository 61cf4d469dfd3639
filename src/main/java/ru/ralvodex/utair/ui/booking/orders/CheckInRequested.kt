/*
 * Partial state holding the order descriptor and segment of a check-in request, the same pair the
 * view's check-in intent emits.
 */
package ru.ralvodex.utair.ui.booking.orders

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderSegment

internal data class CheckInRequested(
        val orderDescriptor: OrderDescriptor,
        val segment: OrderSegment
) : PartialState()
