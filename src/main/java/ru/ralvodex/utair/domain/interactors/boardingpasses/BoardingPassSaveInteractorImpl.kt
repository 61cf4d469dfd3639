/*
 * Turns fetch calls into requests for the ReactiveInteractor base, whose createCommand and
 * reduceState hooks are overridden here. Each request becomes a command Observable of Result
 * values. reduceState folds those results into one State. fetchStateChanges reads the fetch status
 * back out of the resulting state stream. A fetch emits a fetching result first, then either a
 * fetched or an error result.
 */
package ru.ralvodex.utair.domain.interactors.boardingpasses

import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.interactors.base.ReactiveInteractor
import ru.ralvodex.utair.domain.interactors.checkin.util.createPassListGetSegments
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassListGetParams
import ru.ralvodex.utair.domain.models.common.LceState
import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository

/**
 * Fetches boarding passes for the given passengers and segments
 * and exposes the state of the fetch.
 */
class BoardingPassSaveInteractorImpl(
        private val checkInDataRepository: CheckInDataRepository,
        private val sessionRepository: AuthSessionRepository,
        private val boardingPassRepository: BoardingPassRepository,
        schedulers: AppSchedulers
) : ReactiveInteractor<BoardingPassSaveInteractorImpl.State, BoardingPassSaveInteractorImpl.Request, BoardingPassSaveInteractorImpl.Result>(BoardingPassSaveInteractorImpl.State(), schedulers), BoardingPassSaveInteractor {

    override fun fetchPasses(passengerUids: List<String>, segmentIds: List<String>) {
        scheduleRequest(Request.FetchPasses(passengerUids, segmentIds))
    }

    override fun fetchStateChanges(): Observable<LceState<Unit>> {
        // The initial null fetchState is skipped, so subscribers only see states produced by a
        // fetch; distinctUntilChanged drops equal consecutive values.
        return stateChanges.filter { it.fetchState != null }.map { it.fetchState!! }.distinctUntilChanged()
    }

    override fun createCommand(request: Request, state: State): Observable<Result> = when (request) {
        is Request.FetchPasses -> createFetchCommand(request)
    }

    private fun createFetchCommand(request: Request.FetchPasses): Observable<Result> {
        // Building the params inside fromCallable turns an exception from
        // createPassListGetSegments into a PassListError instead of throwing it to the caller. The
        // fetched value is discarded, since map only records success. startWith emits
        // PassListFetching ahead of the repository outcome, so Loading always precedes Content or
        // Error.
        return Single.fromCallable {
            createPassListGetSegments(checkInDataRepository, request.segmentIds, request.passengerUids)
                    .let { BoardingPassListGetParams(it) }
        }.flatMap { fetchParams ->
            boardingPassRepository.fetchPasses(sessionRepository.getLoggedInUserId(), fetchParams)
        }.map<Result> { Result.PassListFetched() }
                .onErrorReturn { Result.PassListError(it) }
                .toObservable()
                .startWith(Result.PassListFetching())
    }

    /**
     * Fetching maps to Loading, Fetched maps to Content(Unit), and an error maps to Error carrying
     * the caught Throwable; a new fetch resets the state to Loading.
     */
    override fun reduceState(previousState: State, commandResult: Result): State = when (commandResult) {
        is Result.PassListFetching -> previousState.copy(fetchState = LceState.Loading())
        is Result.PassListFetched -> previousState.copy(fetchState = LceState.Content(Unit))
        is Result.PassListError -> previousState.copy(fetchState = LceState.Error(commandResult.error))
    }

    /**
     * fetchState stays null until the first fetch result is reduced.
     */
    data class State(val fetchState: LceState<Unit>? = null)
    sealed class Request {
        data class FetchPasses(val passengerUids: List<String>, val segmentIds: List<String>) : Request()
    }

    sealed class Result {
        class PassListFetching() : Result()
        class PassListFetched() : Result()
        data class PassListError(val error: Throwable) : Result()
    }
}
