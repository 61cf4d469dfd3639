/*
 * Bundles the state for a flight list into one read-only value: flights with per-flight prices,
 * minimal prices per date, route details, date bounds, and the selection, sort and adjacent-date
 * state.
 */
package ru.ralvodex.utair.ui.booking.flight_list.models

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.ui.booking.flight_list.FlightListSortType

/**
 * As a data class, changes go through copy and equality compares every field; lookups in prices
 * rely on Flight's own equals and hashCode.
 */
data class FlightListPM(
    val flights: List<Flight>,
    val prices: Map<Flight, Float>,
    val minimalPrices: Map<LocalDate, Float>,
    val recommendedFlights: List<Flight>,
    val currencyCode: String,
    val departurePortCode: String,
    val departureCityName: String,
    val arrivalPortCode: String,
    val arrivalCityName: String,
    val isOneWayJourney: Boolean,
    val searchDate: LocalDate,
    val minAvailableDate: LocalDate,
    val maxAvailableDate: LocalDate,
    val savedForwardOfferIsNotCompatible: Boolean,
    val forwardFlightPrice: Float?,
    val sectionSubtitleText: String?,
    val selectedFlight: Flight?,
    val sortType: FlightListSortType?,
    val adjacentDateLeft: AdjacentDateInfo?,
    val adjacentDateRight: AdjacentDateInfo?,
    val showMinimalPrices: Boolean,
    val showSortingPanel: Boolean,
    /**
     * Companion date field for the opposite direction of the journey.
     * */
    val changedOppositeDirectionDate: LocalDate?
) {

    /**
     * Pairs a date and its minimal price with dateTo and an optional dateBack.
     */
    data class AdjacentDateInfo(
        val date: LocalDate,
        val minPrice: Float,
        val dateTo: LocalDate,
        val dateBack: LocalDate?
    )
}
