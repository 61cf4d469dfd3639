/*
 * Declares debug booking data access: an observable of field lists, a fetch trigger, a filter.
 */
package ru.ralvodex.utair.domain.interactors.checkin.debug

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.checkin.DebugBookingFields

interface DebugBookingDataInteractor {
    fun bookingDataChanges(): Observable<List<DebugBookingFields>>
    fun fetchBookingData()
    fun setFilter(filter: String)
}
