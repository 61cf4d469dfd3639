/*
 * Partial state that requests flights for the given date.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

import org.threeten.bp.LocalDate

internal data class NewFlightsByDateRequested(val date: LocalDate) : PartialState()
