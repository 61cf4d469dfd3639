/*
 * Lists faultRefusedPassengers for each segment id; every field defaults to null.
 */
package ru.ralvodex.utair.network.models.checkin

data class UpgradeCancelCheckInResult(
    val segments: List<Segment>? = null
) {
    data class Segment(
        val id: String? = null,
        val faultRefusedPassengers: List<String>? = null
    )
}
