/*
 * Bundles stand-by compatibility text, its description and probable departure times info.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class StandByFlightInfo(
        val compatibilityText: String,
        val description: StandByDescription,
        val probableDepartureTimesInfo: StandByTimesInfo
)
