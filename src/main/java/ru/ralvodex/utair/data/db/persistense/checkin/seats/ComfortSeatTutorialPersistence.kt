/*
 * Contract for reading and saving whether the comfort-seat tutorial is shown.
 */
package ru.ralvodex.utair.data.db.persistense.checkin.seats

interface ComfortSeatTutorialPersistence {
    fun showTutorialComfortSeat(): Boolean
    fun setShowTutorialComfortSeat(show: Boolean)
}
