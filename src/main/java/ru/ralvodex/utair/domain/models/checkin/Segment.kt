package ru.ralvodex.utair.domain.models.checkin

import org.threeten.bp.LocalDateTime

/**
 * Сегмент маршрута заказа.
 */
data class Segment(
    val id: String,
    val departureCityCode: String,
    val departureCityName: String,
    val departurePortCode: String,
    val departurePortName: String,
    val arrivalCityCode: String,
    val arrivalCityName: String,
    val arrivalPortCode: String,
    val arrivalPortName: String,
    val flightNumber: String,
    val flightNumberFull: String,
    val isVisaRequired: Boolean,
    val departureTime: LocalDateTime,
    val departureTimeUtc: LocalDateTime?,
    val arrivalTime: LocalDateTime,
    val duration: Long,
    val vehicleName: String?,
    val vehicleDetailUrl: String?,
    val checkInOpen: Boolean?)
