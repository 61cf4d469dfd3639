/*
 * Declares a stored flag for whether the comfort seat tutorial is shown.
 */
package ru.ralvodex.utair.domain.repositories.seats

interface ComfortSeatTutorialRepository {
    fun showTutorialComfortSeat(): Boolean
    fun setShowTutorialComfortSeat(show: Boolean)
}
