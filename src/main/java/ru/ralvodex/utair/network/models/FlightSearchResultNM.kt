/*
 * Top-level search result: outbound and return times as LocalDateTime, minimal prices, flights,
 * currency and the required passenger document fields.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime

data class FlightSearchResultNM(
        val outboundDate: LocalDateTime?,
        val returnDate: LocalDateTime?,
        val minimalPrices: MinimalPricesNM?,
        val flights: FlightsNM?,
        val currency: String?,
        val sumText: String?,
        val newFareType: Boolean?,
        val passengerDocumentRequiredFields: Set<DocumentFieldNM>?,
        val passengerDocumentRequiredFieldsForReducedFares: Set<DocumentFieldNM>?
)
