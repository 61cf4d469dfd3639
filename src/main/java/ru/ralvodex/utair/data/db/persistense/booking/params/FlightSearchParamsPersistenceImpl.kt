/*
 * Keeps flight search parameters only in process memory, passing every call to one MemoryStore
 * without touching the SQL database.
 */
package ru.ralvodex.utair.data.db.persistense.booking.params

import io.reactivex.Observable
import ru.ralvodex.utair.data.db.MemoryStore
import ru.ralvodex.utair.data.db.models.booking.params.FlightSearchParamsSM

class FlightSearchParamsPersistenceImpl : FlightSearchParamsPersistence {

    /**
     * The lambda gives the store each item's id as its key.
     */
    private val store = MemoryStore<FlightSearchParamsSM>({ it.id })

    override fun getAll(): List<FlightSearchParamsSM> = store.select()

    override fun getAllLive(): Observable<List<FlightSearchParamsSM>> = store.selectLive()

    override fun insertOrReplace(items: List<FlightSearchParamsSM>) = store.insertOrReplace(items)
}
