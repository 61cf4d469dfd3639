/*
 * Keeps the comfort-seat tutorial flag in the app's default shared preferences, so the value
 * survives restarts of the process.
 */
package ru.ralvodex.utair.data.db.persistense.checkin.seats

import android.content.Context
import android.preference.PreferenceManager

class ComfortSeatTutorialPersistenceImpl(context: Context) : ComfortSeatTutorialPersistence {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    override fun showTutorialComfortSeat(): Boolean {
        // The default is true, so the tutorial shows until false has been written.
        return prefs.getBoolean(KEY_SHOW_PRESENTATION_COMFORT_SEAT, true)
    }

    override fun setShowTutorialComfortSeat(show: Boolean) {
        // commit() writes to disk synchronously and blocks the calling thread until it finishes.
        prefs.edit().putBoolean(KEY_SHOW_PRESENTATION_COMFORT_SEAT, show).commit()
    }

    companion object {
        private const val KEY_SHOW_PRESENTATION_COMFORT_SEAT = "show_presentation_comfort_seat"
    }
}
