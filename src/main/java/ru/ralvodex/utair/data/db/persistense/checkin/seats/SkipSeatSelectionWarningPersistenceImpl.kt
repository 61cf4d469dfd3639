/*
 * Keeps the skip-seat-selection warning flag in the app's default shared preferences, so the value
 * survives restarts of the process.
 */
package ru.ralvodex.utair.data.db.persistense.checkin.seats

import android.content.Context
import android.preference.PreferenceManager

class SkipSeatSelectionWarningPersistenceImpl(context: Context) : SkipSeatSelectionWarningPersistence {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    override fun showSkipSeatSelectionWarning(): Boolean {
        // The default is true, so the warning shows until false has been saved.
        return prefs.getBoolean(KEY_SHOW_SKIP_SEAT_SELECTION_WARNING, true)
    }

    override fun setShowSkipSeatSelectionWarning(show: Boolean) {
        prefs.edit().putBoolean(KEY_SHOW_SKIP_SEAT_SELECTION_WARNING, show).commit()
    }

    companion object {
        /**
         * Saved values are stored under this exact string, so changing it would lose flags that
         * users have already set.
         */
        private const val KEY_SHOW_SKIP_SEAT_SELECTION_WARNING = "show_seat_selection_warning"
    }
}
