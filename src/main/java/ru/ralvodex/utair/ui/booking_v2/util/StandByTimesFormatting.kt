package ru.ralvodex.utair.ui.booking_v2.util

import android.content.Context
import ru.ralvodex.utair.domain.models.booking.flight.StandByTimesInfo
import ru.ralvodex.utair.ui.booking_v2.R

/**
 * The probable departure times of a standby flight in one line, e.g. "Possible departure: 10:00,
 * 12:30".
 */
fun formatPossibleDepartureTimes(context: Context, times: List<String>): String =
    context.getString(R.string.booking_standby_possible_departure_times, times.joinToString(", "))

/**
 * When the passenger learns whether the standby seat is confirmed.
 */
fun getNotificationTime(context: Context, dueTime: String): String =
    context.getString(R.string.booking_standby_notification_time, dueTime)

/**
 * Both standby lines: the probable departure times (left out when there are none) and the
 * notification time.
 */
fun getStandByTimesInfo(context: Context, times: List<String>, dueTime: String): String =
    listOfNotNull(
        times.takeIf { it.isNotEmpty() }?.let { formatPossibleDepartureTimes(context, it) },
        getNotificationTime(context, dueTime)
    ).joinToString("\n")

fun getStandByTimesInfo(context: Context, info: StandByTimesInfo): String =
    getStandByTimesInfo(context, info.possibleDepartureTimes ?: emptyList(), info.userNotificationDueTime)
