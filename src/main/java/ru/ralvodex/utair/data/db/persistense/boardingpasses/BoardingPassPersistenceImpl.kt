package ru.ralvodex.utair.data.db.persistense.boardingpasses

import org.threeten.bp.LocalDateTime

/**
 * Returns exactly one day before currentTime, e.g. 14:30 today gives 14:30 yesterday.
 */
private fun getFallbackObsoleteDataMark(currentTime: LocalDateTime): LocalDateTime {
    val daysToConsiderObsolete = 1L
    return currentTime.minusDays(daysToConsiderObsolete)
}
