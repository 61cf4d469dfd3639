/*
 * Describes one checkout direction for display: city names, an optional departure time, flight and
 * services prices, an optional tariff, its segments, layover durations and the chosen service
 * complects.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.domain.models.common.Direction

data class FlightSummary(
    val direction: Direction,
    val departureCityName: String,
    val arrivalCityName: String,
    val departureDate: LocalDateTime?,
    val flightPriceFull: Float,
    val servicesFullPrice: Float,
    val tariff: TariffSummary?,
    val segments: List<SegmentSummary>,
    val layoverDurations: List<Long>,
    val selectedComplects: List<ServicesComplectSummary>
)
