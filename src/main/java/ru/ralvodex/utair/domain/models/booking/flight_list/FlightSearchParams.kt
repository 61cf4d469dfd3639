/*
 * Groups the inputs of one flight search: departure and arrival points, outbound date, an optional
 * return date and per-category passenger counts.
 */
package ru.ralvodex.utair.domain.models.booking.flight_list

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.booking.points.Point

data class FlightSearchParams(
    val departurePoint: Point,
    val arrivalPoint: Point,
    val departureDate: LocalDate,
    val returnDate: LocalDate?,
    val passengerCounts: PassengerCounts
)
