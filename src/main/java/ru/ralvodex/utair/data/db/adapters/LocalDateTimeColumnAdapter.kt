/*
 * Stores LocalDateTime as epoch seconds, treating the value as UTC in both directions. Sub-second
 * precision is dropped: 12:00:00.750 encodes to the same number as 12:00:00.
 */
package ru.ralvodex.utair.data.db.adapters

import com.squareup.sqldelight.ColumnAdapter

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

object LocalDateTimeColumnAdapter : ColumnAdapter<LocalDateTime, Long> {
    override fun decode(databaseValue: Long): LocalDateTime =
        Instant.ofEpochSecond(databaseValue)
            .atZone(ZoneOffset.UTC)
            .toLocalDateTime()

    override fun encode(value: LocalDateTime): Long =
        value.atZone(ZoneOffset.UTC)
            .toEpochSecond()
}
