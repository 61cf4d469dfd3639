/*
 * Presenter for one direction of a booking flight list. Attaching the view loads the list through
 * inputInteractor, then transformer combines the result with the expanded flight ids and the
 * selected id on the computation scheduler, and the view gets the output. Date changes are saved
 * through outputInteractor and then reload the list, and sort toggles reload with a new sort type.
 * Picking a flight runs flightAvailabilityInteractor before routing to a tariff screen.
 * isForwardDirection must be set before attachView, because loading and selection read it with !!.
 * expandedItems is shared with background transforms and is only touched under its own lock.
 */
package ru.ralvodex.utair.ui.booking.flight_list

import io.reactivex.Single
import org.threeten.bp.LocalDate
import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.time.TimeProvider
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.ui.booking.flight_list.models.FlightListPM
import ru.ralvodex.utair.ui.booking.mvp.BookingBasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import timber.log.Timber

class FlightListPresenter(
        private val inputInteractor: RxSingleInteractor<FlightListInputInteractor.Params, FlightListPM>,
        private val outputInteractor: RxSingleInteractor<FlightListOutputInteractor.Params, Any>,
        private val flightAvailabilityInteractor: RxCompletableInteractor<FlightAvailabilityInteractor.Params>,
        errorDispatcher: ErrorDispatcher,
        private val errorDetailsExtractor: ErrorDetailsExtractor,
        private val router: FlightListMvp.Router,
        private val analyticsService: AnalyticsService,
        private val timeProvider: TimeProvider,
        schedulers: AppSchedulers,
        private val transformer: DisplayableDataTransformer<FlightListPM, Set<String>, String>
) : BookingBasePresenter<FlightListMvp.View>(errorDispatcher, router, schedulers) {


    var isForwardDirection: Boolean? = null

    /**
     * Known only after a successful load. moveToNextScreen reads it with !!.
     */
    private var isOneWayJourney: Boolean? = null

    private var presentationModel: FlightListPM? = null
    private var currentSortType: FlightListSortType? = null

    /**
     * Becomes true only when a return-direction load fails with TaisFlightsNotFound. Each new load
     * resets it, and onBackPressed reads it.
     */
    private var finishFlowOnBackPress = false

    internal var selectedFlight: Flight? = null

    /**
     * Ids of flights the user expanded. They outlive reloads, so each transform keeps those items
     * open. Every access happens inside synchronized(expandedItems).
     */
    internal val expandedItems = HashSet<String>()

    /**
     * Elapsed time of the last accepted flight click, used by the 1000 ms debounce.
     */
    private var lastClickTime: Long = 0

    override fun attachView(view: FlightListMvp.View) {
        super.attachView(view)

        // Runs on every attach, so reattaching repeats the request with the last sort type the
        // server returned.
        loadFlightList(showFullscreenLoading = true, sortType = currentSortType)
    }

    fun onFlightItemClicked(flight: Flight) {
        // prevent double click when selecting flight
        val now = timeProvider.elapsedTime
        // With a click accepted at 5000, a click at 5600 gives 600 < 1000 and is dropped; one at
        // 6100 passes. Dropped clicks leave lastClickTime unchanged.
        if (now - lastClickTime < 1000) return
        lastClickTime = timeProvider.elapsedTime

        moveToNextScreen(flight)
    }

    fun onContinueClicked() {
        // Has no debounce, and does nothing while no flight is selected.
        selectedFlight
                ?.let(::moveToNextScreen)
    }

    private fun moveToNextScreen(flight: Flight) {
        // When the availability check completes, a stand-by tariff leads to its info screen,
        // otherwise to tariff selection. Only the two overlap or too-close exceptions produce a
        // message here.
        subscribeP(
                flightAvailabilityInteractor.getOperation(FlightAvailabilityInteractor.Params(flight, isForwardDirection!!)),
                onComplete = {
                    if (flight.hasStandByTariff) {
                        router.openTariffStandByInfoScreen(isForwardDirection!!, isOneWayJourney!!, flight.id)
                    } else {
                        router.openTariffSelectScreen(isForwardDirection!!, isOneWayJourney!!, flight.id)
                    }
                },
                onError = { error ->
                    when (error) {
                        is FlightsOverlapException -> view!!.showFlightsOverlapMessage()
                        is FlightsTooCloseException -> view!!.showFlightsTooCloseMessage()
                    }
                }
        )
    }

    private fun loadFlightList(
            showFullscreenLoading: Boolean,
            sortType: FlightListSortType?,
            sortTypeChanged: Boolean = true
    ) {
        // Sort buttons pass sortTypeChanged = false, so no loading state is shown and the current
        // list stays visible while the new order loads.
        if (sortTypeChanged) setLoadingState(showFullscreenLoading)
        finishFlowOnBackPress = false
        subscribeP(
                inputInteractor.getOperation(FlightListInputInteractor.Params(isForwardDirection!!, sortType))
                        .flatMap { result ->

                            val newSelectedFlight = result.selectedFlight?.id
                                ?: selectedFlight?.id
                                ?: ""

                            // Taken because onFlightExpandClicked changes the same set on the
                            // computation scheduler.
                            val transformData = synchronized(expandedItems) {
                                transformer.transform(result, expandedItems, newSelectedFlight)
                            }
                            Single.just(transformData)
                        }
                        .subscribeOn(schedulers.computation),
                onNext = { onFlightListLoaded(it) },
                onError = { handleFlightListLoadError(it, showFullscreenLoading) }
        )
    }

    private fun setLoadingState(showFullscreenLoading: Boolean) {
        if (showFullscreenLoading) {
            view!!.switchToLoadingState()
        } else {
            view!!.switchToInnerLoadingState()
        }
    }

    private fun handleFlightListLoadError(error: Throwable, isFullscreenLoading: Boolean) {
        // The tag is handed to the error state so that retry and recovery rerun the same kind of
        // load.
        val operationName =
                if (isFullscreenLoading) OPERATION_GET_RESULTS_FULL_SCREEN
                else OPERATION_GET_RESULTS

        if (isFullscreenLoading) {
            view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), operationName)
        } else {
            view!!.switchToInnerErrorState(errorDetailsExtractor.extractErrorDetails(error), operationName)
        }

        // Needs an explicit false, so a forward or unset direction never enables finishing the
        // flow on back.
        if (isForwardDirection == false && error is ServerError.TaisFlightsNotFound) {
            finishFlowOnBackPress = true
        }
    }

    private fun onFlightListLoaded(displayableData: DisplayableData<FlightListPM>) {

        val result = displayableData.originalData
        // This is replaced a few lines below. The selection kept is the first recommended flight,
        // or null when there are none.
        this.selectedFlight = result.selectedFlight

        presentationModel = result
        isOneWayJourney = result.isOneWayJourney

        view!!.setToolbarStationNames(
                result.departurePortCode,
                result.departureCityName,
                result.arrivalPortCode,
                result.arrivalCityName
        )

        selectedFlight = presentationModel!!.recommendedFlights.firstOrNull()

        view!!.showContent(displayableData)
        view!!.setDateRange(result.minAvailableDate, result.maxAvailableDate)
        view!!.setSelectedDate(result.searchDate)
        // Stores the sort type the result reports, not the one requested, so the next toggle
        // compares against what was applied.
        setCurrentSortType(result.sortType)

        if (result.savedForwardOfferIsNotCompatible) {
            view!!.showSavedOfferNotCompatibleError()
        }
        // Logged whenever at least one neighbouring date is offered.
        if (result.adjacentDateLeft != null || result.adjacentDateRight != null) {
            analyticsService.logEvent(AnalyticsEvent("booking_did_suggest_flights"))
        }
    }

    override fun onRecoverFromError(tag: String, error: Throwable?) {
        // Both recovery and retry rerun the matching load. OPERATION_SAVE_DATE is not matched and
        // only gets logged.
        when (tag) {
            OPERATION_GET_RESULTS_FULL_SCREEN -> loadFlightList(true, currentSortType)
            OPERATION_GET_RESULTS -> loadFlightList(false, currentSortType)
            else -> Timber.e("not implemented error recovery for operation: $tag")
        }
    }

    override fun onRetryOperation(tag: String) {
        when (tag) {
            OPERATION_GET_RESULTS_FULL_SCREEN -> loadFlightList(true, currentSortType)
            OPERATION_GET_RESULTS -> loadFlightList(false, currentSortType)
            else -> Timber.e("not implemented error recovery for operation: $tag")
        }
    }

    /**
     * Saves the newly picked date for the current direction, then reloads inline. A failure shows
     * the full-screen error tagged save_date.
     */
    fun onCurrentDirectionDateChanged(date: LocalDate) {
        subscribeP(
                outputInteractor.getOperation(
                        FlightListOutputInteractor.Params.DirectionBased(isForwardDirection!!, date)
                ),
                onNext = {
                    loadFlightList(false, currentSortType)
                },
                onError = { error ->
                    view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), OPERATION_SAVE_DATE)
                }
        )
    }

    /**
     * Saves both search dates, dateBack being null for a one-way trip, then reloads inline like a
     * direction date change.
     */
    private fun onSearchDatesChanged(dateTo: LocalDate, dateBack: LocalDate?) {
        subscribeP(
                outputInteractor.getOperation(
                        FlightListOutputInteractor.Params.DateBased(dateTo, dateBack)
                ),
                onNext = {
                    loadFlightList(false, currentSortType)
                },
                onError = { error ->
                    view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), OPERATION_SAVE_DATE)
                }
        )
    }

    fun onSavedOfferNotCompatibleContinueClicked() {
        router.openForwardFlightList()
    }


    fun onBackPressed(): Boolean {
        // Returns true only when it finished the flow itself. False leaves back handling to the
        // caller.
        return if (finishFlowOnBackPress) {
            router.finishFlow()
            true
        } else {
            false
        }
    }

    private fun setCurrentSortType(sortType: FlightListSortType?) {
        view!!.setSortType(sortType)
        currentSortType = sortType
    }

    fun onSortByTimeClicked() {
        // Toggles the sort: ByTime to null (default order), anything else to ByTime, so ByPrice
        // becomes ByTime. currentSortType changes only after the load succeeds.
        val sortType = if (currentSortType == FlightListSortType.ByTime) {
            null
        } else {
            FlightListSortType.ByTime
        }
        loadFlightList(false, sortType, false)
        // The analytics name reflects the requested sort, logged before the load finishes.
        val stringSort = if (sortType != null) "booking_flights_sort_by_departure" else "booking_flights_sort_default"
        analyticsService.logEvent(AnalyticsEvent(stringSort))
    }

    fun onSortByPriceClicked() {
        // Same toggle as by time: ByPrice to null, otherwise ByPrice.
        val sortType = if (currentSortType == FlightListSortType.ByPrice) {
            null
        } else {
            FlightListSortType.ByPrice
        }
        loadFlightList(false, sortType, false)
        val stringSort = if (sortType != null) "booking_flights_sort_by_price" else "booking_flights_sort_default"
        analyticsService.logEvent(AnalyticsEvent(stringSort))
    }

    fun onAdjacentDateClicked(adjacentDateInfo: FlightListPM.AdjacentDateInfo?) {
        // Does nothing when the info or its dateTo is null. dateBack may be null and is passed on
        // as is.
        if (adjacentDateInfo != null) {
            val dateTo = adjacentDateInfo.dateTo
            if (dateTo != null) {
                onSearchDatesChanged(dateTo, adjacentDateInfo.dateBack)
                analyticsService.logEvent(AnalyticsEvent("booking_select_suggested_flight"))
            }
        }
    }

    fun onAdjacentDateNewSearchClicked() {
        // Ends the booking flow rather than opening a new search screen from here.
        router.finishFlow()
    }

    fun onFlightExpandClicked(flightId: String, isExpanded: Boolean) {
        // Does nothing before the first load. Otherwise it re-transforms the stored model without
        // a network call.
        presentationModel?.let { presentation ->
            subscribeP(
                    Single.fromCallable {
                        // Changing the set and transforming share one lock, so a concurrent load
                        // never sees a half-updated set.
                        synchronized(expandedItems) {
                            if (isExpanded) expandedItems.add(flightId)
                            else expandedItems.remove(flightId)


                            val selected = selectedFlight?.id ?: ""
                            // Only the displayable items go to updateFlightList. Toolbar, dates
                            // and sort state are left untouched.
                            transformer.transform(presentation, expandedItems, selected).displayableItems
                        }
                    }.subscribeOn(schedulers.computation),
                    onNext = {
                        view!!.updateFlightList(it)
                    },
                    onError = { Timber.e("error while transform data occurred") }
            )
        }
    }

    /**
     * Operation tags shared by the error states and by onRecoverFromError and onRetryOperation.
     */
    companion object {
        private const val OPERATION_GET_RESULTS_FULL_SCREEN = "get_results_full_screen"
        private const val OPERATION_GET_RESULTS = "get_results"
        private const val OPERATION_SAVE_DATE = "save_date"
    }
}
