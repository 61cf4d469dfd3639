/*
 * Callback through which a screen learns which seat number the user chose to book.
 */
package ru.ralvodex.utair.ui.checkin.seats.seatdescription

interface SeatDescriptionScreenTarget {
    fun onSelectSeatButtonClicked(seatNumber: String)
}
