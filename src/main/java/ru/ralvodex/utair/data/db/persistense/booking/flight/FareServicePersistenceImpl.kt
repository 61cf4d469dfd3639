/*
 * Gives fare-service persistence a private MemoryStore of FareServiceSM records, passing a lambda
 * that reads each record's id.
 */
package ru.ralvodex.utair.data.db.persistense.booking.flight

import ru.ralvodex.utair.data.db.MemoryStore
import ru.ralvodex.utair.data.db.models.booking.flight.FareServiceSM

class FareServicePersistenceImpl : FareServicePersistence {
    private val store = MemoryStore<FareServiceSM>({it.id})
}
