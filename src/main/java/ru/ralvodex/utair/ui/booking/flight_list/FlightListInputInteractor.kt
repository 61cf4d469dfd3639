/*
 * Builds the presentation model for one direction of a flight search, reusing the search result
 * cached in BookingData when its dates match the cached search parameters and otherwise fetching
 * from the network and writing the new result back to that cache. createSingle reads the cache,
 * obtains the result, reads the cache again so the mapping sees any update made by the fetch, and
 * on success stores the search parameters for the next call. processFlightResponse derives
 * per-flight prices, sorting, the recommended flight, adjacent-date hints and a changed
 * opposite-direction date from the result and the cached data. The cache must already hold
 * flightSearchParams when createSingle runs.
 */
package ru.ralvodex.utair.ui.booking.flight_list

import io.reactivex.Single
import org.threeten.bp.LocalDate
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.nullIfBlank
import ru.ralvodex.utair.data.mappers.flights.toDomainModel
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.booking.flight.FlightOffer
import ru.ralvodex.utair.domain.models.booking.flight.FlightSearchResult
import ru.ralvodex.utair.domain.models.booking.flight.MinPrice
import ru.ralvodex.utair.domain.models.booking.flight.MinimalPrices
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightSearchParams
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.booking.flight_list.models.FlightListPM
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class FlightListInputInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val utairService: UtairService,
    private val dataCache: DataCache<BookingData>
) : BaseUtairRxSingleInteractor<FlightListInputInteractor.Params, FlightListPM>(appTaskScheduler) {

    /**
     * isForwardDirection selects the outbound list (flightsTo) or the return list (flightsBack); a
     * null sortType keeps the order the result came in.
     */
    data class Params(
        val isForwardDirection: Boolean,
        val sortType: FlightListSortType?
    )

    /**
     * Holds the parameters of the last successful load. It is read inside processFlightResponse
     * before doOnSuccess overwrites it, and it is null on the first load, so the current
     * parameters are used then. Volatile makes a write from one emission visible to a later
     * subscription on another thread.
     */
    @Volatile
    private var previousFlightSearchParams: FlightSearchParams? = null

    override fun createSingle(params: Params): Single<FlightListPM> =
        Single.fromCallable { dataCache.get() }
            .flatMap { obtainSearchResponse(it, params) }
            .map {
                // The cache is read again here instead of reusing the value passed to flatMap,
                // because a fetch in obtainSearchResponse may already have replaced
                // flightSearchResult and selectedForwardOffer.
                val data = dataCache.get()
                processFlightResponse(data.flightSearchParams!!, it, data, params)
            }
            .doOnSuccess { previousFlightSearchParams = dataCache.get().flightSearchParams }

    private fun obtainSearchResponse(data: BookingData, params: Params): Single<FlightSearchResult> {
        val inputParams = data.flightSearchParams!!
        val savedSearchResult = data.flightSearchResult

        // The saved result is reused only when both the outbound date and the return date match.
        // For one-way searches both return dates are null. Points and passenger counts are not
        // compared.
        val shouldUseSavedResult = savedSearchResult != null &&
                inputParams.departureDate == savedSearchResult.outboundDate.toLocalDate() &&
                inputParams.returnDate == savedSearchResult.returnDate?.toLocalDate()

        return if (shouldUseSavedResult) {
            Single.just(savedSearchResult)
        } else {
            // On success, the fetched result is stored in the cache before the map step in
            // createSingle runs.
            utairService.findFlights(
                inputParams.departurePoint.pointCode,
                inputParams.arrivalPoint.pointCode,
                inputParams.departureDate,
                inputParams.returnDate,
                inputParams.passengerCounts.adultCount,
                inputParams.passengerCounts.childrenCount,
                inputParams.passengerCounts.infantCount
            )
                .map { it.toDomainModel() }
                .doOnSuccess { updateSavedSearchResult(it, params.isForwardDirection) }
        }
    }

    private fun updateSavedSearchResult(result: FlightSearchResult, isForwardDirection: Boolean) {
        if (isForwardDirection) {
            dataCache.update { data -> data.copy(flightSearchResult = result) }
        } else {
            // For the return direction, the previously chosen forward offer is looked up again in
            // the fresh result. If it is not found, selectedForwardOffer becomes null, and
            // processFlightResponse later reports savedForwardOfferIsNotCompatible.
            val updatedForwardOffer = getUpdatedForwardOffer(result, isForwardDirection)
            dataCache.update { data ->
                data.copy(
                    flightSearchResult = result,
                    selectedForwardOffer = updatedForwardOffer
                )
            }
        }
    }

    /**
     * Matches a flight in flightsTo whose first segment has the same flight number and departure
     * time as the selected offer, then a tariff with the same code. It returns null when either
     * lookup fails. For the return direction it requires selectedForwardOffer and its tariff to be
     * non-null.
     */
    private fun getUpdatedForwardOffer(result: FlightSearchResult, isForwardDirection: Boolean): FlightOffer? {
        val data = dataCache.get()
        if (isForwardDirection) return null
        val backFlightOffer = data.selectedForwardOffer!!
        val backFlight = backFlightOffer.flight
        val newBackFlight = result.flightsTo.find { flight ->
            val period1 = flight.firstSegment
            val period2 = backFlight.firstSegment

            val areSamePeriod1 = period1.flightNumber == period2.flightNumber &&
                    period1.departureTime == period2.departureTime

            areSamePeriod1
        }

        return newBackFlight?.tariffs?.find { tariff ->
            backFlightOffer.tariff!!.code == tariff.code
        }?.let { newTariff ->
            FlightOffer(newBackFlight, newTariff)
        }

    }

    private fun processFlightResponse(
        searchParams: FlightSearchParams,
        result: FlightSearchResult,
        data: BookingData,
        params: Params
    ): FlightListPM {
        val flights: List<Flight> = if (params.isForwardDirection) {
            result.flightsTo
        } else {
            result.flightsBack
        }

        // Each flight is mapped to its cheapest tariff price, for example tariffs 120 and 95 give
        // 95. A flight without tariffs maps to 0F.
        val lowestFlightPrices = flights.associateWith { flight -> flight.tariffs.minByOrNull { tariff -> tariff.totalPrice }?.totalPrice ?: 0F }

        val sortedFlights: List<Flight> = flights.getSortedFlightList(params.sortType, lowestFlightPrices)
        val flightsWithoutStandBy = lowestFlightPrices.filterKeys { !it.hasStandByTariff }
        // Picks one cheapest flight among those without a stand-by tariff. Ties keep map order, so
        // for A=100, B=80, C=80 the result is [B]. The list is empty when there are no flights or
        // every flight has a stand-by tariff.
        val cheapestFlights = flightsWithoutStandBy
            .asIterable()
            .minByOrNull { it.value }
            ?.let { flightWithLowestPrice ->
                flightsWithoutStandBy.filterValues { price -> flightWithLowestPrice.value == price }
            }
            ?.map { (flight, _) -> flight }
            ?.take(1)
            ?: emptyList()

        // The return direction requires a non-null returnDate.
        val departureDate = if (params.isForwardDirection) {
            data.flightSearchParams!!.departureDate
        } else {
            data.flightSearchParams!!.returnDate!!
        }
        // The earliest selectable date is today for outbound and the outbound date for the return
        // leg.
        val minimalDate = if (params.isForwardDirection) {
            LocalDate.now()
        } else {
            data.flightSearchParams!!.departureDate
        }
        val shouldWaitForForwardDirection = !params.isForwardDirection && data.selectedForwardOffer == null
        // Keys are calendar days. If two entries share a day, the later one wins.
        val minPricesByDay = (if (params.isForwardDirection) {
            data.flightSearchResult?.minimalPrices?.to
        } else {
            data.flightSearchResult?.minimalPrices?.back
        }).orEmpty()
            .associate { minPrice: MinPrice -> minPrice.date.toLocalDate() to minPrice.price }

        // Port and city names come from the first sorted flight, falling back to the search points
        // when the list is empty.
        val departureFlight = sortedFlights.firstOrNull()?.firstSegment
        val arrivalFlight = sortedFlights.firstOrNull()?.lastSegment
        val isRoundTrip = data.flightSearchParams?.returnDate != null
        // Adjacent-day hints are computed only when no flights are available for the searched
        // date.
        val prevDayInfo = if (sortedFlights.isEmpty()) {
            getAdjacentDate(
                date = departureDate,
                prices = data.flightSearchResult?.minimalPrices,
                isRoundTrip = isRoundTrip,
                isForwardDirection = params.isForwardDirection,
                isAfter = false
            )
        } else {
            null
        }
        val nextDayInfo = if (sortedFlights.isEmpty()) {
            getAdjacentDate(
                date = departureDate,
                prices = data.flightSearchResult?.minimalPrices,
                isRoundTrip = isRoundTrip,
                isForwardDirection = params.isForwardDirection,
                isAfter = true
            )
        } else {
            null
        }
        val changedOppositeDirectionDate = getChangedOppositeDirectionDate(result, previousFlightSearchParams, params.isForwardDirection, data)

        // Minimal prices are shown for one-way trips, or for round trips only when neither
        // adjacent date was found. The sort panel appears only with more than two flights.
        return FlightListPM(
            flights = sortedFlights,
            prices = lowestFlightPrices,
            minimalPrices = minPricesByDay,
            recommendedFlights = cheapestFlights,
            currencyCode = result.currency,
            departurePortCode = departureFlight?.departurePortCode ?: searchParams.departurePoint.pointCode,
            departureCityName = departureFlight?.departureCityName ?: searchParams.departurePoint.cityName ?: searchParams.departurePoint.pointName,
            arrivalPortCode = arrivalFlight?.arrivalPortCode ?: searchParams.arrivalPoint.pointCode,
            arrivalCityName = arrivalFlight?.arrivalCityName ?: searchParams.arrivalPoint.cityName ?: searchParams.arrivalPoint.pointName,
            isOneWayJourney = result.flightsBack.isEmpty(),
            minAvailableDate = minimalDate,
            searchDate = departureDate,
            maxAvailableDate = LocalDate.now().plusYears(1),
            savedForwardOfferIsNotCompatible = shouldWaitForForwardDirection,
            forwardFlightPrice = if (!params.isForwardDirection) data.selectedForwardOffer?.tariff?.totalPrice else null,
            sectionSubtitleText = result.flightListSubtitleText?.nullIfBlank(),
            selectedFlight = cheapestFlights.firstOrNull(),
            sortType = params.sortType,
            adjacentDateLeft = prevDayInfo,
            adjacentDateRight = nextDayInfo,
            showMinimalPrices = !isRoundTrip || prevDayInfo == null && nextDayInfo == null,
            showSortingPanel = sortedFlights.size > 2,
            changedOppositeDirectionDate = changedOppositeDirectionDate
        )
    }

    /**
     * Parameters from the previous load take precedence over the current ones. Forward mode
     * returns the result's return date when it differs from the selected one, and that value can
     * be null. Return mode returns the outbound date when it differs. For example, a selected
     * return on the 12th and a result return on the 13th yields the 13th.
     */
    private fun getChangedOppositeDirectionDate(
        result: FlightSearchResult,
        prevSearchParams: FlightSearchParams?,
        isForwardDirection: Boolean,
        data: BookingData
    ): LocalDate? {
        val selectedDepartureDate = prevSearchParams?.departureDate ?: data.flightSearchParams?.departureDate
        val selectedReturnDate = prevSearchParams?.returnDate ?: data.flightSearchParams?.returnDate

        if (isForwardDirection && result.returnDate?.toLocalDate() != selectedReturnDate) {
            return result.returnDate?.toLocalDate()
        }

        if (!isForwardDirection && result.outboundDate.toLocalDate() != selectedDepartureDate) {
            return result.outboundDate.toLocalDate()
        }

        return null
    }

    private fun getAdjacentDate(
        date: LocalDate,
        prices: MinimalPrices?,
        isRoundTrip: Boolean,
        isForwardDirection: Boolean,
        isAfter: Boolean
    ): FlightListPM.AdjacentDateInfo? {
        // A return-direction lookup on a one-way search is rejected with an exception.
        if (!isForwardDirection && !isRoundTrip) throw IllegalArgumentException("asked for return direction for non RT flight")
        if (prices == null) return null
        // The outbound list is required even for the return direction, because its entry at the
        // same index supplies dateTo.
        val departurePrices = prices.to ?: return null
        val backFlightPrices = prices.back
        // The index is found in the list for the requested direction and then read from both
        // lists, pairing outbound and return entries by position.
        val index = getClosestDateIndex(date, if (isForwardDirection) departurePrices else backFlightPrices, isAfter)
        if (index == -1) return null
        val departureFlightPricePM = departurePrices[index]
        val backFlightPriceModel = if (isRoundTrip) backFlightPrices[index] else null
        val selectedFlightPrice = if (isForwardDirection) {
            departureFlightPricePM.date
        } else {
            backFlightPriceModel!!.date
        }.toLocalDate()
        val selectedTotalFlightPrice = if (isForwardDirection) {
            departureFlightPricePM.price
        } else {
            backFlightPriceModel!!.price
        }
        return FlightListPM.AdjacentDateInfo(
            date = selectedFlightPrice,
            minPrice = selectedTotalFlightPrice,
            dateTo = departureFlightPricePM.date.toLocalDate(),
            dateBack = if (isRoundTrip) backFlightPriceModel!!.date.toLocalDate() else null
        )
    }

    /**
     * Returns the first entry strictly after the date, or the last entry strictly before it,
     * relying on the list's order. It returns -1 when there is none. Entries on the date itself
     * are skipped. For days 3, 5 and 7 around day 5, the result is index 2 after and index 0
     * before.
     */
    private fun getClosestDateIndex(date: LocalDate, prices: List<MinPrice>, isAfter: Boolean): Int {
        return if (isAfter) {
            prices.indexOfFirst { it.date.toLocalDate().isAfter(date) }
        } else {
            prices.indexOfLast { it.date.toLocalDate().isBefore(date) }
        }
    }

    /**
     * Both sort types place flights without layovers before flights with layovers, and each group
     * is sorted on its own. Because sortedBy is stable, equal keys keep their incoming order.
     */
    private fun List<Flight>.getSortedFlightList(
        sortType: FlightListSortType?,
        lowestFlightPrices: Map<Flight, Float>
    ) = when (sortType) {
        null -> this
        FlightListSortType.ByTime -> {
            val withoutLayovers = this.filterNot { it.hasLayovers }
            val withLayovers = this.filter { it.hasLayovers }

            withoutLayovers.sortedBy { it.firstSegment.departureTime } + withLayovers.sortedBy { it.firstSegment.departureTime }
        }
        FlightListSortType.ByPrice -> {
            val withoutLayovers = this.filterNot { it.hasLayovers }
            val withLayovers = this.filter { it.hasLayovers }

            withoutLayovers.sortedBy { lowestFlightPrices[it] } + withLayovers.sortedBy { lowestFlightPrices[it] }
        }
    }
}
