/*
 * Wraps the LCE state of a location lookup for a Point as a presenter partial state.
 */
package ru.ralvodex.utair.ui.booking.search_params.cityselect

import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.domain.models.common.LceState

internal data class LocationStateChanged(val state: LceState<Point>) : PartialState()
