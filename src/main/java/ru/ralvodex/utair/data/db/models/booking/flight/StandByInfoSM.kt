/*
 * Immutable standby-info record made entirely of nullable strings and one nullable string list.
 */
package ru.ralvodex.utair.data.db.models.booking.flight

data class StandByInfoSM(
    val flightId: String?,
    val compatibilityText: String?,
    val opener: String?,
    val title: String?,
    val text1: String?,
    val text2: String?,
    val text3: String?,
    val text4: String?,
    val possibleDepartureTimes: List<String>?,
    val userNotificationDueTime: String?
)
