/*
 * Partial state carrying the seat position that became selected.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

import ru.ralvodex.utair.domain.models.checkin.SeatPosition

internal data class SeatSelectionChanged(val seatPosition: SeatPosition) : PartialState()
