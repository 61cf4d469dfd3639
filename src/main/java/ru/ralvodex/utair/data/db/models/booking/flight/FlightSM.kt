/*
 * Immutable flight record holding a nullable id, two non-null Long durations and a flag.
 */
package ru.ralvodex.utair.data.db.models.booking.flight

data class FlightSM(
    val id: String?,
    val layoverDuration: Long,
    val duration: Long,
    val isLatinicOnly: Boolean
)
