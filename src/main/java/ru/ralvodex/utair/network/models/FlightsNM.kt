package ru.ralvodex.utair.network.models

/**
 * @property to рейсы туда
 * @property back рейсы обратно
 */
data class FlightsNM(
    val to: List<FlightNM>?,
    val back: List<FlightNM>?
)
