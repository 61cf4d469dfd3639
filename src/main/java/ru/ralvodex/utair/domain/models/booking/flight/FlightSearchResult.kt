/*
 * Holds one flight search's outcome: outbound and return flight lists, a return date that may be
 * null, optional minimal prices, currency and required document fields.
 */
package ru.ralvodex.utair.domain.models.booking.flight

import org.threeten.bp.LocalDateTime

data class FlightSearchResult(
    val outboundDate: LocalDateTime,
    val returnDate: LocalDateTime?,
    val minimalPrices: MinimalPrices?,
    val flightsTo: List<Flight>,
    val flightsBack: List<Flight>,
    val currency: String,
    val flightListSubtitleText: String?,
    val documentRequiredFields: Set<DocumentField>,
    val documentRequiredFieldsForReducedFares: Set<DocumentField>?
)
