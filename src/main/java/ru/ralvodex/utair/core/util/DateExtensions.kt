/*
 * ThreeTen date comparisons, plus conversion of local date-times to UTC from either the device
 * zone or a zone id string.
 */
package ru.ralvodex.utair.core.util

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

fun LocalDate.isBeforeOrEqual(date: LocalDate) = this == date || this.isBefore(date)
fun LocalDate.isAfterOrEqual(date: LocalDate) = this == date || this.isAfter(date)

fun maxOf(date1: LocalDate, date2: LocalDate): LocalDate {
    // When the dates are equal, date1 is returned.
    return if (date1.isBefore(date2)) date2 else date1
}

fun LocalDateTime.convertToUtcTime(): LocalDateTime {
    return atZone(ZoneId.systemDefault())
        .withZoneSameInstant(ZoneOffset.UTC)
        .toLocalDateTime()
}

fun ZonedDateTime.isAfterOrEqual(date: ZonedDateTime) = this == date || this.isAfter(date)

fun LocalDateTime.applyOffsetAndConvertToUtc(offset: String): LocalDateTime? {
     return try {
        atZone(ZoneId.of(offset))
            .withZoneSameInstant(ZoneOffset.UTC)
            .toLocalDateTime()
    } catch (throwable: Throwable) {
        // ZoneId.of throws on an offset string it cannot parse; the error is logged and the result
        // is null.
        throwInDebug(throwable, null)
    }
}
