/*
 * Bundles a compatibility text with nested StandByDescriptionNM and StandByTimesInfoNM parts, each
 * of them nullable.
 */
package ru.ralvodex.utair.network.models

data class StandByFlightInfoNM(
        val compatibilityText: String?,
        val description: StandByDescriptionNM?,
        val probableDepartureTimesInfo: StandByTimesInfoNM?
)
