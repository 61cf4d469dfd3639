/*
 * Holds everything shown when choosing a tariff for one flight: both route endpoints, flight
 * number, departure time, the offered and selected tariffs, optional standby details and price,
 * currency and segment descriptions.
 */
package ru.ralvodex.utair.ui.booking.tariff.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.booking.flight.StandByFlightInfo

/**
 * As a data class, equals, hashCode and copy cover all fourteen properties, and the two lists
 * compare element by element.
 */
data class TariffSelectPM(
    val departurePointCode: String,
    val departurePointName: String,
    val arrivalPointCode: String,
    val arrivalPointName: String,
    val tariffs: List<TariffInfo>,
    val flightNumber: String,
    val departureTime: LocalDateTime,
    val selectedTariffInfo: TariffInfo,
    val standByFlightInfo: StandByFlightInfo?,
    val forwardTariffPrice: Float?,
    val standbyDescription: String?,
    val currencyCode: String,
    val showDepartureDateOnly: Boolean,
    val segmentsDescriptions: List<SegmentDescriptionItem>
)
