/*
 * Describes one flight option: its segments, layovers and priced products as nullable lists, along
 * with its Long durations and recommended fare strings.
 */
package ru.ralvodex.utair.network.models

data class FlightNM(
        val layoverDuration: Long?,
        val duration: Long?,
        val segments: List<FlightSegmentNM>?,
        val layovers: List<FlightLayoverNM>?,
        val products: List<FlightProductNM>?,
        val isLatinicOnly: Boolean?,
        val recommendedMarketingFare: String?,
        val recommendedFare: String?,
        val standbyFlightInfo: StandByFlightInfoNM?
)
