/*
 * Gives fare persistence a private MemoryStore of FareSM records, passing a lambda that reads each
 * id.
 */
package ru.ralvodex.utair.data.db.persistense.booking.flight

import ru.ralvodex.utair.data.db.MemoryStore
import ru.ralvodex.utair.data.db.models.booking.flight.FareSM

class FarePersistenceImpl : FarePersistence {
    private val store = MemoryStore<FareSM>({it.id})
}
