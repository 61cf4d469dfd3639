/*
 * Turns city-search queries into a stream of loading, error and content states for points.
 * setQuery passes a request to the ReactiveInteractor base through scheduleRequest. createCommand
 * turns that request into an observable of results, and reduceState folds each result into one
 * State. searchStateChanges exposes that State's search state.
 */
package ru.ralvodex.utair.domain.interactors.booking.cityselect

import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.interactors.base.ReactiveInteractor
import ru.ralvodex.utair.domain.interactors.booking.cityselect.CitySelectInteractor.SearchResult
import ru.ralvodex.utair.domain.models.common.LceState
import ru.ralvodex.utair.domain.repositories.booking.points.PointRepository

class CitySelectInteractorImpl(
    private val pointRepository: PointRepository,
    schedulers: AppSchedulers
) : ReactiveInteractor<CitySelectInteractorImpl.State, CitySelectInteractorImpl.Request, CitySelectInteractorImpl.Result>(
    State(), schedulers), CitySelectInteractor {

    data class State(
        val searchState: LceState<SearchResult>? = null
    )

    sealed class Request {
        data class SetQuery(val query: String, val useExtendedSearch: Boolean) : Request()
    }

    sealed class Result {
        class QueryInProgress : Result()
        data class QueryFailed(val error: Throwable) : Result()
        data class QuerySuccessful(val result: SearchResult) : Result()
    }

    override fun setQuery(query: String, useExtendedSearch: Boolean) {
        scheduleRequest(Request.SetQuery(query, useExtendedSearch))
    }

    override fun searchStateChanges(): Observable<LceState<SearchResult>> {
        // Skips the default null search state, so subscribers see nothing before the first
        // request; distinctUntilChanged drops repeated equal states.
        return stateChanges.filter { it.searchState != null }
            .map { it.searchState!! }
            .distinctUntilChanged()
    }

    override fun createCommand(request: Request, state: State): Observable<Result> {
        return when (request) {
            is Request.SetQuery -> createSetQueryCommand(request)
        }
    }

    private fun createSetQueryCommand(request: Request.SetQuery): Observable<Result> {
        // For example, "Mo" (two characters) lists every point with extended search unavailable,
        // while "Mos" goes to findMatching.
        val operation = if (request.query.length < 3) {
            pointRepository.getAll()
                .map { SearchResult(it.value, false) }
        } else {
            // isExtendedSearchAvailable takes the fromCache value of whichever result comes last,
            // so after the fallback it reflects the second lookup.
            pointRepository.findMatching(request.query, request.useExtendedSearch)
                .flatMap {
                    // an empty cached result falls back to the extended search
                    if (it.fromCache && it.value.isEmpty()) {
                        pointRepository.findMatching(request.query, true)
                    } else {
                        Single.just(it)
                    }
                }
                .map { SearchResult(it.value, it.fromCache) }
        }

        // A failure becomes QueryFailed instead of ending the stream, and QueryInProgress comes
        // first, so Loading always precedes Content or Error.
        return operation.map<Result> { Result.QuerySuccessful(it) }
            .onErrorReturn(Result::QueryFailed)
            .toObservable()
            .startWith(Result.QueryInProgress())
    }

    /**
     * Only searchState changes, so a new query replaces earlier content with Loading.
     */
    override fun reduceState(previousState: State, commandResult: Result): State {
        return when (commandResult) {
            is Result.QueryInProgress -> previousState.copy(searchState = LceState.Loading())
            is Result.QueryFailed -> previousState.copy(searchState = LceState.Error(commandResult.error))
            is Result.QuerySuccessful -> previousState.copy(
                searchState = LceState.Content(commandResult.result)
            )
        }
    }
}
