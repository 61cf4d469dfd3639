/*
 * Shared threeten formatters. Most take currentLocale() once, when the object is first
 * initialised, and keep that locale afterwards.
 */
package ru.ralvodex.utair.ui.util

import java.util.Locale

import org.threeten.bp.format.DateTimeFormatter

object DateFormatters {

    private val DAY = DateTimeFormatter.ofPattern("dd", Locale("ru"))

    /**
     * This one is built without a locale, so it uses the formatter's default locale for this
     * purely numeric pattern.
     */
    val DAY_MONTH_YEAR: DateTimeFormatter =
        DateTimeFormatter.ofPattern("dd.MM.yyyy")

    val DAY_MONTH: DateTimeFormatter =
        DateTimeFormatter.ofPattern("dd MMMM", currentLocale())

    val DAY_MONTH_HOURS_MINUTES: DateTimeFormatter =
        DateTimeFormatter.ofPattern("dd MMMM, HH:mm", currentLocale())

    val DAY_MONTH_YEAR_HOURS_MINUTES: DateTimeFormatter =
        DateTimeFormatter.ofPattern("dd MMMM yyyy, HH:mm", currentLocale())

    val HOURS_MINUTES: DateTimeFormatter =
        DateTimeFormatter.ofPattern("HH:mm", currentLocale())
}
