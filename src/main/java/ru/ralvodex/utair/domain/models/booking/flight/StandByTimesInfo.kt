/*
 * Holds a nullable list of possible departure times and the user notification due time.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class StandByTimesInfo(
        val possibleDepartureTimes: List<String>?,
        val userNotificationDueTime: String
)
