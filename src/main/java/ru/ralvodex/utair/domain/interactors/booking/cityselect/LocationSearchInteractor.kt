/*
 * Declares a location lookup: findCurrentLocation starts it, and locationStateChanges reports the
 * resulting Point as LCE states.
 */
package ru.ralvodex.utair.domain.interactors.booking.cityselect

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.domain.models.common.LceState

interface LocationSearchInteractor {

    fun findCurrentLocation()

    fun locationStateChanges(): Observable<LceState<Point>>
}
