/*
 * Runs a flight list screen as an MVI presenter. On construction it asks the interactor to fetch
 * flights for one direction. It then merges the interactor's flight-list stream with the view's
 * intents, each mapped to a PartialState. The reducer folds every partial state into the previous
 * FlightList.ViewState and may attach a router action: only month changes and flight-list updates
 * alter the state, and only closing the search yields a route.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

import io.reactivex.Observable
import ru.ralvodex.utair.domain.interactors.booking.flight_list.FlightListInteractor
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.ui.booking_v2.flight_list.items.FlightListFlightItem
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult

/**
 * isForwardDirection selects which leg is fetched and is passed to fetchFlightList together with a
 * null second argument.
 */
class FlightListPresenter(
    private val isForwardDirection: Boolean,
    private val flightListInteractor: FlightListInteractor,
    private val router: FlightList.Router
) : BaseUtairMviPresenter<
        FlightList.View,
        FlightList.ViewState,
        PartialState>() {

    init {
        // The fetch starts in init, before any intents are bound, so its results reach the state
        // only through flightListChanges() below.
        flightListInteractor.fetchFlightList(isForwardDirection, null)
    }

    /**
     * Intents without a useful payload (adjacent dates, new or continued search, close, sorting,
     * saved offer) map to singleton partial states, so the value they emit is discarded.
     */
    override fun createIntents(): List<Observable<out PartialState>> =
        listOf(
            flightListInteractor.flightListChanges()
                .map { FlightListChanged(it) },

            intent(FlightList.View::calendarMonthChangedIntent)
                .map { NewMonthRequested(it) },

            intent(FlightList.View::selectFlightIntent)
                .map { FlightSelected(it) },

            intent(FlightList.View::expandFlightLayoverIntent)
                .map { ExpandFlightLayoverRequested(it) },

            intent(FlightList.View::showFlightVehicleNameIntent)
                .map { ShowFlightVehicleNameRequested(it) },

            intent(FlightList.View::showLayoverVehicleNameIntent)
                .map { ShowLayoverVehicleNameRequested(it) },

            intent(FlightList.View::changeAdjacentFlightDateByStartIntent)
                .map { ChangeAdjacentFlightDateByStartRequested },

            intent(FlightList.View::changeAdjacentFlightDateByEndIntent)
                .map { ChangeAdjacentFlightDateByEndRequested },

            intent(FlightList.View::newSearchIntent)
                .map { NewSearchStarted },

            intent(FlightList.View::continueSearchIntent)
                .map { ContinueSearchRequested },

            intent(FlightList.View::closeSearchIntent)
                .map { CloseSearchRequested },

            intent(FlightList.View::sortFlightsByTimeIntent)
                .map { SortFlightsByTimeRequested },

            intent(FlightList.View::sortFlightsByPriceIntent)
                .map { SortFlightsByPriceRequested },

            intent(FlightList.View::newDateSelectedIntent)
                .map { NewFlightsByDateRequested(it) },

            intent(FlightList.View::continueSavedOfferSearch)
                .map { ContinueSavedOfferSearchRequested }
        )

    /**
     * For FlightListChanged, each flight becomes an item whose price is the lowest totalPrice
     * among its tariffs, or 0F when it has none. For example, tariffs of 5400 and 4900 give 4900F.
     * The currency falls back to an empty string when currencyCode is null, the list index becomes
     * the item's position, and the raw list is kept beside the items.
     */
    override fun viewStateReducer(
        previousState: FlightList.ViewState,
        partialState: PartialState
    ): ViewIntentResult<FlightList.ViewState> {
        // NewMonthRequested and FlightListChanged change the state here; every other partial state
        // passes previousState through unchanged.
        val newState =
            when (partialState) {
                is NewMonthRequested -> previousState.copy(currentMonth = partialState.month)
                is FlightListChanged -> previousState.copy(data = DisplayableData<Any>(partialState.flightList,
                    partialState.flightList.mapIndexed { index, flight ->
                        FlightListFlightItem(false, false, flight.tariffs.minOfOrNull { it.totalPrice } ?: 0F, previousState.currencyCode.orEmpty(),
                            false, flight.layovers.size, flight.layovers.firstOrNull(), flight.segments, flight.standbyFlightInfo, flight.duration, index)
                    }))
                else -> previousState
            }
        // The router is consulted only for CloseSearchRequested; every other partial state gives
        // null, so no navigation happens.
        val routeAction =
            when (partialState) {
                is CloseSearchRequested -> router.routePreviousFlowAction()
                else -> null
            }
        return ViewIntentResult(newState, routeAction)
    }

    /**
     * The state is built positionally: booleans start false, the map starts empty and the
     * remaining fields start null.
     */
    override fun createInitialState(): FlightList.ViewState =
        FlightList.ViewState(
            null,
            null,
            false,
            null,
            false,
            null,
            null,
            null,
            null,
            emptyMap(),
            null,
            false
        )
}
