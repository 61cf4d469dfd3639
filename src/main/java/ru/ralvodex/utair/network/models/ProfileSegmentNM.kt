/*
 * Describes one flight segment: departure and arrival port, city and time, check-in state,
 * carrier, flight number and direction, all nullable.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Direction

/**
 * Times carry no zone or offset, so subtracting departure from arrival across zones does not give
 * elapsed time.
 */
data class ProfileSegmentNM(
    val departurePortCode: String?,
    val departurePortName: String?,
    val departureCityCode: String?,
    val departureCityName: String?,
    val departureTime: LocalDateTime?,
    val arrivalPortCode: String?,
    val arrivalPortName: String?,
    val arrivalCityCode: String?,
    val arrivalCityName: String?,
    val arrivalTime: LocalDateTime?,
    val checkInIsOpen: Boolean?,
    val checkInClosing: LocalDateTime?,
    val aircompanyCode: String?,
    val flightNumber: String?,
    val direction: Direction?,
    val internalId: String?,
    val duration: Long?,
    val standby: Boolean?,
    val fullFlightNumber: String?,
    val standbyText: String?
)
