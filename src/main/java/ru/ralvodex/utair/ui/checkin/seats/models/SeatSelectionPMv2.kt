/*
 * Immutable holder with no logic that groups one passenger's seat-selection state for the current
 * segment: the segment list, seat layout, per-passenger seat maps (assigned, prepaid, prebooked,
 * locked), tutorial flag and optional titles.
 */
package ru.ralvodex.utair.ui.checkin.seats.models

import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout
import ru.ralvodex.utair.domain.models.profile.StatusCardLevel
import ru.ralvodex.utair.network.models.BookingSearchResponse

/**
 * As a data class it gets equals, hashCode and copy, so a change means building a new instance
 * with copy; lookups in the seat maps rely on Passenger's own equals and hashCode, while infants
 * and statusCardInfo are keyed by String.
 */
data class SeatSelectionPMv2(
    val currentSegment: BookingSearchResponse.Segment,
    val segments: List<BookingSearchResponse.Segment>,
    val seatsLayout: SeatsLayout,
    val passenger: BookingSearchResponse.Passenger,
    val infants: Map<String, BookingSearchResponse.Passenger>,
    val assignedSeats: Map<BookingSearchResponse.Passenger, SeatPosition>,
    val prepaidSeats: Map<BookingSearchResponse.Passenger, SeatPosition>,
    val prebookedSeats: Map<BookingSearchResponse.Passenger, SeatPosition>,
    val otherSegmentsHavePaidSeatsSelection: Boolean,
    val passengerIds: Set<String>,
    val nextPassengerId: String?,
    val nextSegmentId: String?,
    val statusCardInfo: Map<String, StatusCardLevel?>,
    val lockedSeats: Map<BookingSearchResponse.Passenger, List<SeatPosition>>,
    val showTutorialComfortSeat: Boolean,
    val firstComfortSeat: SeatPosition?,
    val occupiedSeatTitle: String?,
    val freeComfortSeatTitle: String?,
    val freeStandardSeatTitle: String?
)
