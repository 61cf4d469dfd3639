/*
 * Declares a stored flag for whether to warn when seat selection is skipped.
 */
package ru.ralvodex.utair.domain.repositories.seats

interface SkipSeatSelectionRepository {
    fun showSkipSeatSelectionWarning(): Boolean
    fun setShowSkipSeatSelectionWarning(show: Boolean)
}
