/*
 * Defines the city-selection screen in MVI style. The view exposes each user action as an
 * Observable stream, the router ends the selection with the chosen point, and an immutable
 * ViewState describes everything the screen draws.
 */
package ru.ralvodex.utair.ui.booking.search_params.cityselect

import io.reactivex.Observable

import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.ui.models.points.PointUM
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface CitySelect {
  interface View : UtairMviView<ViewState> {
    fun locationSearchIntent(): Observable<Unit>
    fun pointSelectIntent(): Observable<Point>
    fun queryChanges(): Observable<String>
    fun extendedSearchIntent(): Observable<String>
    fun locationSelectIntent(): Observable<Point>
  }

  interface Router {
    /**
     * Returns a deferred action instead of acting at once, so nothing happens until the caller
     * invokes the returned function.
     */
    fun finishSelection(point: PointUM): () -> Unit
  }

  data class ViewState(
      val showProgressBar: Boolean,
      val contentLoadingError: ErrorViewDesc?,
      val showExtendedSearchButton: Boolean,
      val showNotFoundMessage: Boolean,
      val points: List<Point>,
      val showLocationProgressBar: Boolean?,
      val showLocationSearchError: Boolean,
      val currentLocation: Point?,
      val errorSeq: Int
  ) {
    /**
     * Clears the one-off flags but keeps points, current location, the location progress flag and
     * errorSeq, so a new state can start from the previous one without these flags carrying over.
     */
    fun clearTransientState(): ViewState = copy(
        showProgressBar = false,
        contentLoadingError = null,
        showNotFoundMessage = false,
        showLocationSearchError = false
    )
  }
}
