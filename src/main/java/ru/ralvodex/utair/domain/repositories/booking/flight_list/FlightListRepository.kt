/*
 * Declares flight-list access: a live Observable of Flight lists, synchronous nullable search
 * parameters, and a Completable that updates those parameters.
 */
package ru.ralvodex.utair.domain.repositories.booking.flight_list

import io.reactivex.Completable
import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightSearchParams

interface FlightListRepository {
	fun getFlightsLive(): Observable<List<Flight>>
	fun getFlightParams(): FlightSearchParams?
	fun updateFlightSearchParams(params: FlightSearchParams): Completable
}
