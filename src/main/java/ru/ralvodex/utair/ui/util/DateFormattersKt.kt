/*
 * Formats durations given in seconds as localized hour and minute strings. Produces lowercase
 * standalone month names, rewriting Russian endings into the nominative form, and builds a short
 * month-and-year label from them.
 */
@file:JvmName("DateFormattersKt")

package ru.ralvodex.utair.ui.util

import android.content.Context
import android.support.annotation.StringRes

import java.util.Locale

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.format.TextStyle

import ru.ralvodex.utair.ui.R

fun getDurationString(context: Context, @StringRes format: Int, durationInSeconds: Long): String =
    "${context.getString(format)} ${getDurationString(context, durationInSeconds)}"

fun getDurationString(context: Context, durationInSeconds: Long): String {
    val duration = Duration.ofSeconds(durationInSeconds)
    val hours = duration.toHours()
    // Subtracting whole hours leaves the remaining minutes. For example, 9000 s gives 2 hours and
    // 30 minutes, while 7200 s gives 2 and 0 and so uses the hours-only pattern.
    val minutes = duration.minusHours(hours).toMinutes()
    if (minutes != 0L) {
        return context.getString(R.string.pattern_flight_duration, hours, minutes)
    } else {
        return context.getString(R.string.pattern_flight_duration_hours_only, hours)
    }
}

fun Month.getDisplayNameStandalone(locale: Locale): String =
    getDisplayName(TextStyle.FULL_STANDALONE, locale)
        .toLowerCase(locale)
        .let {
            if (locale.language.startsWith("ru", ignoreCase = true)) {
                // turns genitive Russian month names (e.g. "мая", "марта") into the nominative form
                when (this) {
                    // Each branch rewrites the name only when the expected ending is present, so
                    // names already in nominative form pass through unchanged.
                    Month.MAY -> if (it.last().toLowerCase() == 'я') it.dropLast(1) + "й" else it
                    Month.MARCH, Month.AUGUST -> if (it.last().toLowerCase() == 'а') it.dropLast(1) else it
                    else -> if (it.last().toLowerCase() == 'я') it.dropLast(1) + "ь" else it
                }
            } else { it }
        }

fun LocalDate.toShortMonthYear(): String {
    // Keeps three letters of the capitalized Russian month name, then a line break and the year
    // modulo 100. For example, 2005 prints '5 without a leading zero.
    return month.getDisplayNameStandalone(Locale("ru")).capitalize().take(3) + " \n '${year % 100}"
}
