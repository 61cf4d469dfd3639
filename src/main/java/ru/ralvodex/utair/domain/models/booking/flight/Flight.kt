/*
 * Holds one flight with its segments, layovers, tariffs and optional standby info, plus derived
 * first and last segment and a standby check.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class Flight(
    val id: String,
    private val layoverDuration: Long,
    val duration: Long,
    val segments: List<Segment>,
    val layovers: List<Layover>,
    val tariffs: List<Tariff>,
    val isLatinicOnly: Boolean,
    val standbyFlightInfo: StandByFlightInfo?
) {
    val firstSegment: Segment
        get() = segments.first()
    val lastSegment: Segment
        get() = segments.last()
    val hasLayovers: Boolean
        get() = layovers.isNotEmpty()

    /**
     * Only the first segment's standby flag decides, and it must be exactly true; an empty segment
     * list makes this throw.
     */
    val hasStandByTariff: Boolean
        get() = this.firstSegment.standby == true
}
