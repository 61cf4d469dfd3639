/*
 * Describes one layover: a nullable Long duration plus the port and city codes and names.
 */
package ru.ralvodex.utair.network.models

data class FlightLayoverNM(
        val duration: Long?,
        val layoverPortCode: String?,
        val layoverPortName: String?,
        val layoverCityCode: String?,
        val layoverCityName: String?
)
