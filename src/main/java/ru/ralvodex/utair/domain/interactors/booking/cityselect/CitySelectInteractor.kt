package ru.ralvodex.utair.domain.interactors.booking.cityselect

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.domain.models.common.LceState

interface CitySelectInteractor {
    /**
     * In the implementation, isExtendedSearchAvailable is false for short queries and otherwise
     * mirrors whether the points came from cache.
     */
    data class SearchResult(
        val points: List<Point>,
        val isExtendedSearchAvailable: Boolean
    )

    fun searchStateChanges(): Observable<LceState<SearchResult>>

    /**
     * Sets the query string in the interactor.
     * @param query required query string
     */
    fun setQuery(query: String, useExtendedSearch: Boolean)
}
