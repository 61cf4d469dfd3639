/*
 * Partial state that pairs an LceState without payload with its segment and passenger, plus the
 * flag that allows emergency exit seat selection.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.common.LceState

internal data class LceStateChanged(
        val state: LceState<Unit>,
        val segment: Segment,
        val passenger: Passenger,
        val allowEmergencyExitSeatSelection: Boolean
) : PartialState()
