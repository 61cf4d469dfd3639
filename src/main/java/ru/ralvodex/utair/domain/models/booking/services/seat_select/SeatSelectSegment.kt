/*
 * Pairs a service segment with whether seat selection is open on it, forwarding that segment's
 * list index.
 */
package ru.ralvodex.utair.domain.models.booking.services.seat_select

import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment

data class SeatSelectSegment(
        val serviceSegment: ServiceSegment,
        val isSelectionAvailable: Boolean) {

        val segmentListIndex: Int
                get() = serviceSegment.segmentListIndex
}
