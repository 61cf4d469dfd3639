/*
 * Signals that the disabled-selection message closed, so the reducer clears its passenger id.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

internal class SelectionDisabledMessageClosed : PartialState()
