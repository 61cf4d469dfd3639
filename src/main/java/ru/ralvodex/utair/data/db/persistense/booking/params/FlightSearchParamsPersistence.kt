/*
 * Reads flight search parameters once or as an RxJava stream of lists, and bulk-upserts them.
 */
package ru.ralvodex.utair.data.db.persistense.booking.params

import io.reactivex.Observable
import ru.ralvodex.utair.data.db.models.booking.params.FlightSearchParamsSM

interface FlightSearchParamsPersistence {

    fun getAll(): List<FlightSearchParamsSM>

    fun getAllLive(): Observable<List<FlightSearchParamsSM>>

    fun insertOrReplace(items: List<FlightSearchParamsSM>)
}
