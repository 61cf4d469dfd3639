/*
 * Exception raised when a flight has no free seats; it keeps the check-in close time and formats
 * it into a localized string resource.
 */
package ru.ralvodex.utair.ui.checkin.errors

import android.content.Context
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.DateFormatters

class NoFreeSeatsException(private val checkInCloseTime: LocalDateTime) : RuntimeException("no free seats are available") {

    /**
     * Builds the user-facing text by formatting the close time as day, month, hours and minutes.
     */
    fun getMessage(context: Context): CharSequence {
        val formatter: DateTimeFormatter = DateFormatters.DAY_MONTH_HOURS_MINUTES
        return context.getString(R.string.seat_selection_message_no_free_seats_subtitle, checkInCloseTime.format(formatter))
    }

}
