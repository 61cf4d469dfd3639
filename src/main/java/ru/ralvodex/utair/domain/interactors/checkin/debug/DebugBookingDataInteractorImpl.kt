/*
 * Keeps a debug list of bookings that can be fetched from the repository and narrowed by a text
 * filter, exposing the list to show as an Observable. setFilter and fetchBookingData only schedule
 * a Request. createCommand turns each Request into a stream of Results, and reduceState folds each
 * Result into the next immutable State. bookingDataChanges maps every State to either the full or
 * the filtered list, so the filter and the fetched data can arrive in either order.
 */
package ru.ralvodex.utair.domain.interactors.checkin.debug

import io.reactivex.Observable
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.interactors.base.ReactiveInteractor
import ru.ralvodex.utair.domain.models.checkin.DebugBookingFields
import ru.ralvodex.utair.domain.repositories.checkin.DebugBookingDataRepository

internal class DebugBookingDataInteractorImpl(
    private val repository: DebugBookingDataRepository,
    schedulers: AppSchedulers
) : ReactiveInteractor<DebugBookingDataInteractorImpl.State,
        DebugBookingDataInteractorImpl.Request,
        DebugBookingDataInteractorImpl.Result>(initialState = State(), schedulers = schedulers), DebugBookingDataInteractor {

    /**
     * Each subtype matches one public entry point: FetchBookingData comes from fetchBookingData
     * and FilterBookingData from setFilter.
     */
    sealed class Request {
        object FetchBookingData : Request()
        data class FilterBookingData(val filter: String) : Request()
    }

    sealed class Result {
        data class BookingDataFetched(val bookingData: List<DebugBookingFields>) : Result()
        /**
         * The filter is nullable here, but the only producer, processFilterBookingData, always
         * passes the non-null request filter.
         */
        data class BookingDataFiltered(val filter: String?, val filteredBookingData: List<DebugBookingFields>) : Result()
        object FetchInProgress : Result()
        data class FetchFailed(val error: Throwable) : Result()
    }

    /**
     * Starts empty with no filter, so bookingDataChanges first yields an empty list.
     */
    data class State(
        val bookingData: List<DebugBookingFields> = emptyList(),
        val filter: String? = null,
        val filteredBookingData: List<DebugBookingFields> = emptyList()
    )

    override fun setFilter(filter: String) {
        scheduleRequest(Request.FilterBookingData(filter))
    }

    override fun fetchBookingData() {
        scheduleRequest(Request.FetchBookingData)
    }

    /**
     * A null or blank filter shows the unfiltered list. For example, after setFilter("  ") the
     * full list is shown even though filteredBookingData was computed with that filter.
     */
    override fun bookingDataChanges(): Observable<List<DebugBookingFields>> {
        return stateChanges.map { state: State ->
            if (state.filter.isNullOrBlank()) state.bookingData
            else state.filteredBookingData
        }
    }

    /**
     * The `when` is exhaustive over the sealed Request, so adding a subtype fails compilation here
     * until it is handled.
     */
    override fun createCommand(request: Request, state: State): Observable<Result> =
        when (request) {
            is Request.FetchBookingData -> processFetchBookingDataRequest()
            is Request.FilterBookingData -> processFilterBookingData(request, state)
        }

    /**
     * Emits FetchInProgress first, then exactly one BookingDataFetched or FetchFailed. Errors
     * become a Result instead of terminating the stream.
     */
    private fun processFetchBookingDataRequest(): Observable<Result> {
        return repository.getBookingData()
            .map { bookingData -> Result.BookingDataFetched(bookingData) as Result }
            .onErrorReturn { throwable: Throwable -> Result.FetchFailed(throwable) }
            .toObservable()
            .startWith(Result.FetchInProgress)
    }

    /**
     * Emits a single BookingDataFiltered synchronously. The filter is stored in State alongside
     * the list so that later fetches can reapply it.
     */
    private fun processFilterBookingData(filterBookingData: Request.FilterBookingData, state: State): Observable<Result> {
        val filter = filterBookingData.filter
        // This filters the data held when the request runs, so a filter set before any fetch
        // yields an empty list until the fetched data is filtered in reduceState.
        val filteredData = state.bookingData.filter { bookingData -> checkForCompliance(filter, bookingData) }

        return Observable.just(Result.BookingDataFiltered(filter, filteredData))
    }

    // Case-insensitive match of the filter against any of the booking's searchable fields
    private fun checkForCompliance(filter: String, fields: DebugBookingFields): Boolean {
        val loweredFilter = filter.toLowerCase()
        // A null field or list counts as no match rather than failing. For example, the filter
        // "ab" matches lastName "Abramov" because both sides are lowercased.
        return fields.arrivalPoint?.toLowerCase()?.contains(loweredFilter) == true ||
                fields.lastName?.toLowerCase()?.contains(loweredFilter) == true ||
                fields.rloc?.toLowerCase()?.contains(loweredFilter) == true ||
                fields.flightNumbers?.any { flightNumber -> flightNumber.toLowerCase().contains(loweredFilter) } == true ||
                fields.mfCodes?.any { mfCode -> mfCode.toLowerCase().contains(loweredFilter) } == true
    }

    /**
     * Fetched data replaces the unfiltered list, and filteredBookingData is recomputed from it
     * with the current filter, if any. Progress and failure results leave
     * the state unchanged.
     */
    override fun reduceState(previousState: State, commandResult: Result): State =
        when (commandResult) {
            is Result.BookingDataFetched -> previousState.copy(
                bookingData = commandResult.bookingData,
                filteredBookingData = previousState.filter
                    ?.let { filter -> commandResult.bookingData.filter { bookingData -> checkForCompliance(filter, bookingData) } }
                    ?: previousState.filteredBookingData
            )
            is Result.FetchFailed -> previousState
            is Result.FetchInProgress -> previousState
            is Result.BookingDataFiltered -> previousState.copy(filter = commandResult.filter, filteredBookingData = commandResult.filteredBookingData)
        }
}
