/*
 * Gives flight persistence a private MemoryStore of FlightSM records, passing a lambda that reads
 * each record's id.
 */
package ru.ralvodex.utair.data.db.persistense.booking.flight

import ru.ralvodex.utair.data.db.MemoryStore
import ru.ralvodex.utair.data.db.models.booking.flight.FlightSM

class FlightPersistenceImpl : FlightPersistence {
    private val store = MemoryStore<FlightSM>({it.id})
}
