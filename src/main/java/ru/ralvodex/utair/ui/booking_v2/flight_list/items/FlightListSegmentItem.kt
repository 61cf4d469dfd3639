package ru.ralvodex.utair.ui.booking_v2.flight_list.items

import ru.ralvodex.utair.domain.models.booking.flight.Layover
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.main.DisplayableItem

/**
 * Layover is nullable, so an item may carry a segment with no layover after it.
 */
data class FlightListSegmentItem(
    val segment: Segment,
    val layover: Layover?,
    val segmentIndex: Int
) : DisplayableItem
