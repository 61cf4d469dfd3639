/*
 * Partial state with no data, signalling that a seat save started.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

internal class SeatSaveStarted : PartialState()
