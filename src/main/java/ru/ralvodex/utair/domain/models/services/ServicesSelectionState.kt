package ru.ralvodex.utair.domain.models.services

import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.services.ServicesFormation.BookingServices
import ru.ralvodex.utair.domain.models.services.ServicesFormation.ServiceDisableReason

/**
 * Services selection state.
 *
 * @param services to select from
 * @param selectedComplects currently selected complects by user
 */
data class ServicesSelectionState(
    val services: BookingServices?,
    val disableReasons: List<ServiceDisableReason>,
    val serviceSegments: List<ServiceSegment> = listOf(),

    val selectedComplects: Map<ServiceGroupId, Map<PassengerId, Set<SegmentId>>> = mapOf(),
    val purchasedComplects: Map<ServiceGroupId, Map<PassengerId, Set<SegmentId>>> = mapOf(),
    val purchasedSeats: Map<SegmentId, List<SeatSelectionData>> = mapOf(),

    val selectionDraft: Map<ServiceGroupId, Map<PassengerId, Set<SegmentId>>> = mapOf(),
    val complectsDraft: Set<ServiceId> = setOf(),
    val seatSelection: Map<SegmentId, List<SeatSelectionData>> = mapOf()
)
