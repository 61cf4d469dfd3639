/*
 * Sealed base for the passenger list's partial states, so a when over them can be exhaustive.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

sealed class PartialState
