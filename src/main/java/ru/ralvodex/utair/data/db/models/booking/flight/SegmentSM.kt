/*
 * Immutable record of one flight segment, with endpoint codes and names, carrier data and timing.
 * Only duration is non-null.
 */
package ru.ralvodex.utair.data.db.models.booking.flight

import org.threeten.bp.LocalDateTime

data class SegmentSM(
    val id: String?,
    val flightId: String?,
    val departureTime: LocalDateTime?,
    val arrivalTime: LocalDateTime?,
    val departureCityCode: String?,
    val departureCityName: String?,
    val departurePortCode: String?,
    val departurePortName: String?,
    val arrivalCityCode: String?,
    val arrivalCityName: String?,
    val arrivalPortCode: String?,
    val arrivalPortName: String?,
    val aircompanyCode: String?,
    val flightNumber: String?,
    val oakFullName: String?,
    val duration: Long,
    val docTypeList: List<String>?,
    val standby: Boolean?,
    val vehicleDetailUrl: String?,
    val vehicleName: String?
)
