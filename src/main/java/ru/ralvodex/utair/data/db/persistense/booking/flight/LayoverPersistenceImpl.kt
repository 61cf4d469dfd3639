/*
 * Gives layover persistence a private MemoryStore of LayoverSM records, passing a lambda that
 * reads each record's id.
 */
package ru.ralvodex.utair.data.db.persistense.booking.flight

import ru.ralvodex.utair.data.db.MemoryStore
import ru.ralvodex.utair.data.db.models.booking.flight.LayoverSM

class LayoverPersistenceImpl : LayoverPersistence {
    private val store = MemoryStore<LayoverSM>({it.id})
}
