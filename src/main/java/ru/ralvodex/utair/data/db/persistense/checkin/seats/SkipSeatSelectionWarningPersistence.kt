/*
 * Contract for reading and saving whether the skip-seat-selection warning is shown.
 */
package ru.ralvodex.utair.data.db.persistense.checkin.seats

interface SkipSeatSelectionWarningPersistence {
    fun showSkipSeatSelectionWarning(): Boolean
    fun setShowSkipSeatSelectionWarning(show: Boolean)
}
