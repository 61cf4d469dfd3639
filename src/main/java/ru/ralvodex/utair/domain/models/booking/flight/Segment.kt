/*
 * One flight leg with times, the city and airport codes and names at both ends, flight numbers,
 * duration and aircraft details.
 */
package ru.ralvodex.utair.domain.models.booking.flight

import org.threeten.bp.LocalDateTime

data class Segment(
    val departureTime: LocalDateTime,
    val arrivalTime: LocalDateTime,
    val departureCityCode: String,
    val departureCityName: String,
    val departurePortCode: String,
    val departurePortName: String,
    val arrivalCityCode: String,
    val arrivalCityName: String,
    val arrivalPortCode: String,
    val arrivalPortName: String,
    private val aircompanyCode: String?,
    val flightNumber: String?,
    val oakFullName: String?,
    val duration: Long,
    val docTypeList: List<String>,
    val standby: Boolean?,
    val vehicleDetailUrl: String?,
    val vehicleName: String?,
    val flightNumberFull: String
)
