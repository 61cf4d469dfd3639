/*
 * Partial state that wraps an LceState of a search result; two instances are equal when their
 * wrapped states are equal.
 */
package ru.ralvodex.utair.ui.booking.search_params.cityselect

import ru.ralvodex.utair.domain.interactors.booking.cityselect.CitySelectInteractor.SearchResult
import ru.ralvodex.utair.domain.models.common.LceState

internal data class SearchStateChanged(val state: LceState<SearchResult>) : PartialState()
