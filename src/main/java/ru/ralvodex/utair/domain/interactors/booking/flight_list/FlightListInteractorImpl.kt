/*
 * Serves flight lists through the request/state pattern of ReactiveInteractor. fetchFlightList
 * schedules a FetchFlightList request, and createCommand turns it into the repository's live
 * flight stream, with each emission wrapped as a FlightListFetched result. reduceState copies each
 * fetched list into State. flightListChanges reads the shared state stream and passes on only
 * states that already hold a list.
 */
package ru.ralvodex.utair.domain.interactors.booking.flight_list

import io.reactivex.Observable
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.interactors.base.ReactiveInteractor
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightListSortType
import ru.ralvodex.utair.domain.repositories.booking.flight_list.FlightListRepository

class FlightListInteractorImpl(
    private val flightListRepository: FlightListRepository,
    schedulers: AppSchedulers
) : ReactiveInteractor<FlightListInteractorImpl.State, FlightListInteractorImpl.Request, FlightListInteractorImpl.Result>(
    State(),
    schedulers
), FlightListInteractor {

    override fun fetchFlightList(isForwardDirection: Boolean, sortType: FlightListSortType?) {
        scheduleRequest(Request.FetchFlightList(isForwardDirection, sortType))
    }

    /**
     * State starts with a null list, so subscribers receive nothing until the first fetched result
     * has been reduced into state.
     */
    override fun flightListChanges(): Observable<List<Flight>> =
        stateChanges
            .filter { it.flightList != null }
            .map { it.flightList!! }

    override fun createCommand(
        request: Request,
        state: State
    ): Observable<Result> = when (request) {
        is Request.FetchFlightList -> createFetchFlightListCommand()
    }

    private fun createFetchFlightListCommand(): Observable<Result> {
        return flightListRepository.getFlightsLive()
            .map { Result.FlightListFetched(it) }
    }

    /**
     * Each fetch replaces the stored list outright rather than merging, so a later repository
     * emission overwrites an earlier one.
     */
    override fun reduceState(previousState: State, commandResult: Result): State = when (commandResult) {
        is Result.FlightListFetched -> previousState.copy(flightList = commandResult.flightList)
    }

    data class State(val flightList: List<Flight>? = null)

    sealed class Request {
        data class FetchFlightList(val isForwardDirection: Boolean, val sortType: FlightListSortType?) : Request()
    }

    sealed class Result {
        data class FlightListFetched(val flightList: List<Flight>) : Result()
    }
}
