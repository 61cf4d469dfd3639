/*
 * Finds the current location and resolves it to a matching Point, publishing the search as
 * loading, error and content states. Calling findCurrentLocation schedules a FindLocation request,
 * and createCommand runs the lookup for it. The lookup emits an in-progress result first, then
 * exactly one success or failure. reduceState folds each result into State, and
 * locationStateChanges exposes the resulting locationState values.
 */
package ru.ralvodex.utair.domain.interactors.booking.cityselect

import io.reactivex.Maybe
import io.reactivex.Observable
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.interactors.base.ReactiveInteractor
import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.domain.models.common.LceState
import ru.ralvodex.utair.domain.repositories.booking.points.PointRepository
import ru.ralvodex.utair.domain.repositories.location.LocationRepository

class LocationSearchInteractorImpl(
    private val locationRepository: LocationRepository,
    private val pointRepository: PointRepository,
    schedulers: AppSchedulers
) : ReactiveInteractor<LocationSearchInteractorImpl.State, LocationSearchInteractorImpl.Request, LocationSearchInteractorImpl.Result>(
    State(), schedulers
), LocationSearchInteractor {

    override fun findCurrentLocation() = scheduleRequest(Request.FindLocation())

    /**
     * Emits nothing until the first result is reduced, because the initial State holds null;
     * consecutive equal states are emitted once.
     */
    override fun locationStateChanges(): Observable<LceState<Point>> {
        return stateChanges
            .filter { it.locationState != null }
            .map { it.locationState!! }
            .distinctUntilChanged()
    }

    override fun createCommand(request: Request, state: State): Observable<Result> = when (request) {
        is Request.FindLocation -> createFindLocationCommand()
    }

    /**
     * Any error from either repository becomes LocationSearchFailed instead of terminating the
     * stream, so subscribers always get a final state.
     */
    private fun createFindLocationCommand() =
        locationRepository.getLocation()
            .flatMap { pointCode ->
                pointRepository
                    .findMatching(pointCode, false)
                    .flatMapMaybe {
                        // An empty match list gives null here, which completes the Maybe empty and
                        // falls through to the toSingle default failure.
                        Maybe.fromCallable { it.value.firstOrNull() }
                    }
            }
            .map { Result.LocationSearchSuccessful(it) as Result }
            .toSingle(Result.LocationSearchFailed(RuntimeException("no location available")))
            .onErrorReturn { Result.LocationSearchFailed(it) }
            .toObservable()
            .startWith(Result.LocationSearchInProgress())

    override fun reduceState(previousState: State, commandResult: Result): State = when (commandResult) {
        is Result.LocationSearchInProgress -> previousState.copy(locationState = LceState.Loading())
        is Result.LocationSearchFailed -> previousState.copy(locationState = LceState.Error(commandResult.error))
        is Result.LocationSearchSuccessful -> previousState.copy(locationState = LceState.Content(commandResult.result))
    }

    sealed class Request {
        class FindLocation : Request()
    }

    sealed class Result {
        class LocationSearchInProgress : Result()
        data class LocationSearchFailed(val error: Throwable) : Result()
        data class LocationSearchSuccessful(val result: Point) : Result()
    }

    /**
     * locationState stays null until the first search starts.
     */
    data class State(val locationState: LceState<Point>? = null)
}
