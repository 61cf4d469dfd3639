/*
 * Runs a flight search as soon as the view attaches and opens the flight list when it succeeds.
 * The search reads its params from the shared booking cache and resets the cache to hold only
 * those params. It then looks up the booking mode in remote config and stores it as the async
 * payment flag. A failed config lookup never stops the search. A response without flights or
 * minimal prices for a requested direction becomes an error. Retry searches again, while recovery
 * returns to the params screen.
 */
package ru.ralvodex.utair.ui.booking.search

import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.data.mappers.flights.toDomainModel
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight.FlightSearchResult
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightSearchParams
import ru.ralvodex.utair.domain.models.remoteconfig.RemoteConfigMessageType
import ru.ralvodex.utair.domain.models.isLoggedIn
import ru.ralvodex.utair.domain.services.remoteconfig.ExtendedRemoteConfig
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.ui.booking.mvp.BookingBasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import timber.log.Timber

class FlightSearchPresenter(
    private val dataCache: DataCache<BookingData>,
    private val utairService: UtairService,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    private val router: FlightSearchMvp.Router,
    private val analyticsService: AnalyticsService,
    private val sessionManager: DefaultAuthSessionManager,
    private val remoteConfig: ExtendedRemoteConfig,
    schedulers: AppSchedulers
) : BookingBasePresenter<FlightSearchMvp.View>(errorDispatcher, router, schedulers) {

    override fun attachView(view: FlightSearchMvp.View) {
        super.attachView(view)
        findFlights()
    }

    private fun findFlights() {
        // Callers must have a view attached first; both attachView and retry satisfy this.
        view!!.switchToLoadingState()

        val searchParams = dataCache.get().flightSearchParams
        // The params are read before the update so they survive. Any earlier search result and
        // other booking data are dropped.
        dataCache.update { BookingData(flightSearchParams = searchParams) }

        val findFlightsObservable = remoteConfig.getBookingMode()
            .doOnSuccess {
                // Each outcome of the lookup sets the flag: true only for the async booking type,
                // false when the lookup completes empty or fails. The map and onErrorReturnItem
                // then reduce it to Unit, so the flight request always follows.
                setBookingPaymentMode(it.type == RemoteConfigMessageType.AsyncBooking)
            }
            .doOnComplete { setBookingPaymentMode(false) }
            .doOnError { setBookingPaymentMode(false) }
            .toSingle()
            .map { }
            .onErrorReturnItem(Unit)
            .flatMap {
                // Missing params are passed on as nulls rather than stopping the request.
                utairService.findFlights(
                    searchParams?.departurePoint?.pointCode,
                    searchParams?.arrivalPoint?.pointCode,
                    searchParams?.departureDate,
                    searchParams?.returnDate,
                    searchParams?.passengerCounts?.adultCount,
                    searchParams?.passengerCounts?.childrenCount,
                    searchParams?.passengerCounts?.infantCount
                )
            }
            // fail the search if the response has neither flights nor minimal prices
            .map {
                val flightSearchResult = it.toDomainModel()
                if (!hasFlightsOrMinPrices(searchParams, flightSearchResult)) {
                    // Throwing inside map sends this to the error callback of subscribeP, so the
                    // view shows its error state instead of an empty list.
                    throw ServerError.TaisFlightsNotFound("TaisFlightsNotFound", "", "ut android: no flights in response")
                }
                flightSearchResult
            }
            .doOnSuccess { fetchedFlights ->
                dataCache.update { it.copy(flightSearchResult = fetchedFlights) }
            }

        // doOnSuccess stores the result in the cache before this callback runs, so the flight list
        // screen can read it.
        subscribeP(findFlightsObservable, { router.openFlightListScreen() }, {
            view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), "flight_search")
        })
        // The event is logged when the search starts, whatever its outcome.
        logAnalyticsSearchEvent(searchParams)
    }

    /**
     * Checks that the result has flights or minimal prices for the outbound direction
     * and, for a round trip, also for the return direction.
     */
    private fun hasFlightsOrMinPrices(params: FlightSearchParams?, result: FlightSearchResult): Boolean {
        // Example: a one-way search with no outbound flights but some outbound minimal prices
        // passes. A round trip with outbound flights but no return flights or return prices
        // returns false.
        if (result.flightsTo.isEmpty() && result.minimalPrices?.to.orEmpty().isEmpty()) return false
        if (params?.returnDate == null) return true
        if (result.flightsBack.isNotEmpty()) return true
        if (result.minimalPrices?.back.orEmpty().isNotEmpty()) return true
        return false
    }

    private fun logAnalyticsSearchEvent(searchParams: FlightSearchParams?) {
        val from = (searchParams?.departurePoint?.cityName).orEmpty()
        val to = (searchParams?.arrivalPoint?.cityName).orEmpty()
        // A set return date marks a round trip ("RT"); otherwise the search is one-way ("OW").
        val direction = if (searchParams?.returnDate != null) "RT" else "OW"
        val userLoggedIn = isLoggedIn(sessionManager.getLoggedInUserId()).toString()
        analyticsService.logEvent(
            AnalyticsEvent(
                "search_flights",
                mapOf(
                    "departure_city_name" to from,
                    "arrival_city_name" to to,
                    "cities_names" to "$from-$to",
                    "direction_type" to direction,
                    "user_logged_in" to userLoggedIn
                )
            )
        )
    }

    override fun onRetryOperation(tag: String) {
        findFlights()
    }

    override fun onRecoverFromError(tag: String, throwable: Throwable?) {
        // Recovering from a failed search leaves this screen for the params screen instead of
        // retrying.
        router.openSearchParamsScreen()
    }

    private fun setBookingPaymentMode(useAsync: Boolean) {
        dataCache.update { it.copy(useAsyncBookingPayment = useAsync) }
        Timber.d("Use async is $useAsync")
    }
}
