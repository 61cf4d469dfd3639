/*
 * Holds segments, each with passenger strings, an id, a LocalDateTime departure and an isUpgrade
 * flag; nothing has a default, so every argument must be passed.
 */
package ru.ralvodex.utair.network.models.checkin

import org.threeten.bp.LocalDateTime

data class UpgradeCancelCheckInParamsNM(
    private val segments: List<Segment>?
) {
    data class Segment(
        private val passengers: List<String>?,
        private val id: String?,
        private val departureTime: LocalDateTime?,
        private val isUpgrade: Boolean?
    )
}
