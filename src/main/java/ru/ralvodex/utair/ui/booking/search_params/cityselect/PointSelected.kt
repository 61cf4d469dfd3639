/*
 * Partial state that carries one chosen Point and compares by value as a data class.
 */
package ru.ralvodex.utair.ui.booking.search_params.cityselect

import ru.ralvodex.utair.domain.models.booking.points.Point

internal data class PointSelected(val point: Point) : PartialState()
