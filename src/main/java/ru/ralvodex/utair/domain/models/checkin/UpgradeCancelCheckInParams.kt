/*
 * Carries the segments for one request, each with its passenger ids, departure time and an upgrade
 * flag.
 */
package ru.ralvodex.utair.domain.models.checkin

import org.threeten.bp.LocalDateTime

data class UpgradeCancelCheckInParams(
        val segments: List<Segment>
) {
    data class Segment(
            val segmentId: String,
            val passengerIds: List<String>,
            val departureTime: LocalDateTime,
            val isUpgrade: Boolean
    )
}
