/*
 * Presenter for choosing a city, which turns view actions and interactor state streams into one
 * view state. View actions (typing a query, asking for extended search, asking for the current
 * location) are passed to the interactors as side effects and mapped to NoOp. The interactors'
 * search and location LCE streams come back as partial states, and the reducer folds them into
 * ViewState. Picking a point leaves the state as it is and goes to the router as the event. When
 * startLocationSearch is set, a location lookup starts once the view state is subscribed.
 */
package ru.ralvodex.utair.ui.booking.search_params.cityselect

import io.reactivex.Observable

import ru.ralvodex.utair.core.util.operators.lceFilterDelay
import ru.ralvodex.utair.domain.interactors.booking.cityselect.CitySelectInteractor
import ru.ralvodex.utair.domain.interactors.booking.cityselect.LocationSearchInteractor
import ru.ralvodex.utair.ui.mappers.points.toUiModel
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor

import timber.log.Timber

class CitySelectPresenter(
        private val startLocationSearch: Boolean,
        private val selectInteractor: CitySelectInteractor,
        private val locationInteractor: LocationSearchInteractor,
        private val router: CitySelect.Router,
        private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<CitySelect.View, CitySelect.ViewState, PartialState>(true) {
    /**
     * The base class setup runs first, then the lookup starts only if startLocationSearch is set,
     * matching the null showLocationProgressBar in the initial state.
     */
    override fun onViewStateSubscribed() {
        super.onViewStateSubscribed()
        if (startLocationSearch) {
            locationInteractor.findCurrentLocation()
        }
    }

    override fun viewStateReducer(previousState: CitySelect.ViewState, partialState: PartialState): ViewIntentResult<CitySelect.ViewState> {
        val newState = when(partialState) {
            is SearchStateChanged -> {
                val content = partialState.state.content

                // On an error state, the previously shown points and extended-search flag are kept
                // instead of cleared, so a failed search leaves the old results on screen.
                val points = if (!partialState.state.isError()) {
                    content?.points
                } else previousState.points

                val showExtendedSearch = if (!partialState.state.isError()) {
                    content?.isExtendedSearchAvailable ?: false
                } else previousState.showExtendedSearchButton

                val isLoading = partialState.state.isLoading
                // The not-found message needs loading to be over and a non-null empty list; for
                // example, isLoading false with an empty list gives true, while null content gives
                // false.
                val showEmptyState = !partialState.state.isLoading && (points?.isEmpty() ?: false)

                // errorSeq goes up by one for each error state, for example from 0 to 1 on the
                // first failure, and stays the same otherwise.
                previousState.clearTransientState()
                        .copy(showProgressBar = isLoading,
                                contentLoadingError = partialState.state.error?.let(errorDetailsExtractor::extractErrorDetails),
                                showExtendedSearchButton = showExtendedSearch,
                                showNotFoundMessage = showEmptyState,
                                points = points ?: emptyList(),
                                errorSeq = if (partialState.state.isError()) previousState.errorSeq + 1 else previousState.errorSeq)
            }
            is LocationStateChanged -> {
                // Location failures are only logged here and reach the view as a boolean flag,
                // without error details.
                if (partialState.state.error != null) { Timber.e(partialState.state.error, "failed to determine current location") }

                val isLoading = partialState.state.isLoading
                val isError = partialState.state.error != null
                val location = partialState.state.content

                // When content is null, as while loading or after a failure, the last known
                // location is kept.
                previousState.clearTransientState()
                        .copy(showLocationProgressBar = isLoading,
                                showLocationSearchError = isError,
                                currentLocation = location ?: previousState.currentLocation)
            }
            is PointSelected -> previousState
            is NoOp -> previousState
        }

        // Only PointSelected produces an event value, built from router.finishSelection with the
        // point mapped to its UI model; every other partial state gives null.
        val events: (() -> Unit)? = when(partialState) {
            is PointSelected -> { router.finishSelection(partialState.point.toUiModel()) }
            else -> null
        }

        return ViewIntentResult(newState, events)
    }

    override fun createInitialState(): CitySelect.ViewState {
        // showLocationProgressBar starts as null when a lookup is launched on subscribe, and false when
        // none is pending.
        return CitySelect.ViewState(
                showProgressBar = false,
                contentLoadingError = null,
                showExtendedSearchButton = false,
                showNotFoundMessage = false,
                points = listOf(),
                showLocationProgressBar = if (startLocationSearch) null else false,
                showLocationSearchError = false,
                currentLocation = null,
                errorSeq = 0
        )
    }

    /**
     * View-driven streams act through doOnNext on the interactors and emit NoOp, so the reducer
     * leaves the state unchanged; their results come back through the interactors' state streams.
     */
    override fun createIntents(): List<Observable<out PartialState>> {
        // Typed queries are set with the extended flag false, while the extended-search intent
        // below sets it true.
        val listOfRequests = intent(CitySelect.View::queryChanges)
                .doOnNext { selectInteractor.setQuery(it, false) }
                .map { NoOp() }

        // Both LCE streams go through lceFilterDelay with isLoading as the predicate, and the
        // location stream uses a larger second value.
        val searchStateChanges = intent { selectInteractor.searchStateChanges() }
                .lceFilterDelay(
                        { it.isLoading },
                        200L,
                        1000L)
                .map { SearchStateChanged(it) }

        val locationStateChanges = intent { locationInteractor.locationStateChanges() }
                .lceFilterDelay(
                        { it.isLoading },
                        200L,
                        2000L)
                .map { LocationStateChanged(it) }

        // Picks from the list and from the current-location entry merge into one PointSelected
        // stream.
        val selectedPoints = intent { Observable.merge(it.pointSelectIntent(), it.locationSelectIntent()) }
                .map { PointSelected(it) }

        val extendedSearchIntents = intent(CitySelect.View::extendedSearchIntent)
                .doOnNext { selectInteractor.setQuery(it, true) }
                .map { NoOp() }

        val locationRequests = intent(CitySelect.View::locationSearchIntent)
                .doOnNext { locationInteractor.findCurrentLocation() }
                .map { NoOp() }

        return listOf(listOfRequests,
                searchStateChanges,
                locationStateChanges,
                selectedPoints,
                extendedSearchIntents,
                locationRequests)
    }
}
