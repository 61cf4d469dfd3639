/*
 * Stores flight search parameters locally and turns each change of them into a new flight search
 * on the server. updateFlightSearchParams writes the parameters, and getFlightParams reads the
 * last stored row back, resolving its point codes through PointPersistence. getFlightsLive watches
 * the parameter table and sends a findFlights request for every emission. Parameters must be
 * stored before the live stream emits. A response with no usable outbound flights, or with no
 * usable return flights on a round trip, becomes a ServerError.
 */
package ru.ralvodex.utair.data.repositories.booking.flight_list

import io.reactivex.Completable
import io.reactivex.Observable
import ru.ralvodex.utair.data.db.persistense.booking.flight.CombinationRulePersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.FarePersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.FareServicePersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.FlightPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.LayoverPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.SegmentPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.StandByInfoPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.TariffPersistence
import ru.ralvodex.utair.data.db.persistense.booking.flight.TariffServicePersistence
import ru.ralvodex.utair.data.db.persistense.booking.params.FlightSearchParamsPersistence
import ru.ralvodex.utair.data.db.persistense.points.PointPersistence
import ru.ralvodex.utair.data.mappers.flights.toDomainModel
import ru.ralvodex.utair.data.mappers.flights.toStorageModel
import ru.ralvodex.utair.data.mappers.points.toDomainModel as toPointDomainModel
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightSearchParams
import ru.ralvodex.utair.domain.repositories.booking.flight_list.FlightListRepository
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.network.services.UtairService

class FlightListRepositoryImpl(
    private val utairService: UtairService,
    private val flightPersistence: FlightPersistence,
    private val segmentPersistence: SegmentPersistence,
    private val layoverPersistence: LayoverPersistence,
    private val standByInfoPersistence: StandByInfoPersistence,
    private val tariffPersistence: TariffPersistence,
    private val tariffServicePersistence: TariffServicePersistence,
    private val farePersistence: FarePersistence,
    private val fareServicePersistence: FareServicePersistence,
    private val combinationRulePersistence: CombinationRulePersistence,
    private val searchParamsPersistence: FlightSearchParamsPersistence,
    private val pointPersistence: PointPersistence
) : FlightListRepository {

    override fun updateFlightSearchParams(params: FlightSearchParams): Completable =
        Completable.fromAction {
            // The fixed id 0 with insertOrReplace makes each update overwrite the same row rather
            // than add another.
            searchParamsPersistence.insertOrReplace(listOf(params.toStorageModel(id = 0)))
        }

    /**
     * Returns null when no parameters are stored, and the !! throws if a stored point code has no
     * matching point record.
     */
    override fun getFlightParams(): FlightSearchParams? = searchParamsPersistence.getAll().lastOrNull()?.toDomainModel { pointCode ->
        pointPersistence.findByPointCode(pointCode)!!.toPointDomainModel()
    }

    /**
     * defer builds the chain only when a caller subscribes, so each subscriber gets its own table
     * watch.
     */
    override fun getFlightsLive(): Observable<List<Flight>> =
        Observable.defer {
            searchParamsPersistence.getAllLive()
                .flatMapSingle {
                    // The stored parameters are read again instead of using the emitted value, and
                    // last() throws NoSuchElementException on an empty table, which ends the
                    // stream with that error.
                    val params = searchParamsPersistence.getAll().last()

                    utairService.findFlights(
                        origin = params.departurePointCode,
                        destination = params.arrivalPointCode,
                        departureDate = params.departureDate,
                        returnDate = params.returnDate,
                        adults = params.adultCount,
                        children = params.childrenCount,
                        infants = params.infantCount
                    ).map { response ->
                        val result = response.toDomainModel()
                        // Outbound flights or outbound minimal prices are needed, and on a round
                        // trip return flights or return prices too. For example, a one-way search
                        // with no flights but with outbound minimal prices passes.
                        if (!hasFlightsOrMinPrices(params, result)) {
                            // Throwing inside map fails the Single, and flatMapSingle passes that
                            // failure on, ending the whole live stream.
                            throw ServerError.TaisFlightsNotFound(key = "TaisFlightsNotFound", userMessage = "", debugMessage = "ut android: no flights in response")
                        } else {
                            // The result is then flattened into one list with return flights
                            // placed before outbound flights.
                            result
                        }
                    }
                        .doOnSuccess { }
                        .map { it.flightsBack + it.flightsTo }
                }
        }

}
