/*
 * Sealed root of these partial states, so a `when` can cover every subtype.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

sealed class PartialState
