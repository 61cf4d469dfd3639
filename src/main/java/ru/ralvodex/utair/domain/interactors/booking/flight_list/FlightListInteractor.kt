/*
 * Declares the flight-list contract: a fetch request that returns nothing, paired with an
 * observable stream through which the fetched flights arrive.
 */
package ru.ralvodex.utair.domain.interactors.booking.flight_list

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightListSortType

interface FlightListInteractor {

    fun fetchFlightList(isForwardDirection: Boolean, sortType: FlightListSortType?)

    /**
     * Not null.
     */
    fun flightListChanges(): Observable<List<Flight>>
}
