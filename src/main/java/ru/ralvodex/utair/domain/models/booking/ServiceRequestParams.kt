/*
 * Carries the flight numbers, departure times and offer ids used to request services, for a
 * forward trip and an optional return trip.
 */
package ru.ralvodex.utair.domain.models.booking

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.booking.flight.Flight

/**
 * The return fields are nullable so that a one-way trip has no return values.
 */
data class ServiceRequestParams(
    val forwardFlightNumber: String,
    val returnFlightNumber: String?,
    val forwardDepartureTime: LocalDateTime,
    val returnDepartureTime: LocalDateTime?,
    val forwardOfferId: String,
    val returnOfferId: String?
) {

    /**
     * Takes the number and departure time from each flight's first segment. With a null
     * returnFlight, both return values become null, while returnOfferId is passed on as given.
     */
    constructor(
        forwardFlight: Flight,
        returnFlight: Flight?,
        forwardOfferId: String,
        returnOfferId: String?
    ) : this(
        forwardFlightNumber = forwardFlight.firstSegment.flightNumberFull,
        returnFlightNumber = returnFlight?.firstSegment?.flightNumberFull,
        forwardDepartureTime = forwardFlight.firstSegment.departureTime,
        returnDepartureTime = returnFlight?.firstSegment?.departureTime,
        forwardOfferId = forwardOfferId,
        returnOfferId = returnOfferId
    )
}
