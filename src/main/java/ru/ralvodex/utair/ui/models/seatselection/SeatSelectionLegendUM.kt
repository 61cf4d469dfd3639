/*
 * Holds nullable legend titles for occupied, free comfort and free standard seats.
 */
package ru.ralvodex.utair.ui.models.seatselection

data class SeatSelectionLegendUM(
    val occupiedSeatTitle: String?,
    val freeComfortSeatTitle: String?,
    val freeStandardSeatTitle: String?
)
