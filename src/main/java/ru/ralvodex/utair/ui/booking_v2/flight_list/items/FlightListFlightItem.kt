/*
 * Carries everything one flight row in the list shows: price with currency code, segments, layover
 * count with the first layover, optional standby info and flight duration. The selected,
 * recommended and layover-expanded flags belong to data-class equality, so toggling one yields an
 * item that no longer equals the old one.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list.items

import ru.ralvodex.utair.domain.models.booking.flight.Layover
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.booking.flight.StandByFlightInfo
import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class FlightListFlightItem(
    val isRecommended: Boolean,
    val isSelected: Boolean,
    val price: Float,
    val currencyCode: String,
    val isLayoverSegmentsExpanded: Boolean,
    val layoverCount: Int,
    val firstLayover: Layover?,
    val segments: List<Segment>,
    val standbyFlightInfo: StandByFlightInfo?,
    val flightDuration: Long,
    val flightIndex: Int

) : DisplayableItem
