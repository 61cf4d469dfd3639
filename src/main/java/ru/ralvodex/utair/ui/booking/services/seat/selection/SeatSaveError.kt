/*
 * Partial state that wraps a seat save failure, keeping the error private.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

internal data class SeatSaveError(private val error: Throwable) : PartialState()
