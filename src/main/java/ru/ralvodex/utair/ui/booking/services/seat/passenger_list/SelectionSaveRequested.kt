/*
 * Signals a save tap: the reducer keeps the state and routes through finishSelection.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

internal class SelectionSaveRequested : PartialState()
