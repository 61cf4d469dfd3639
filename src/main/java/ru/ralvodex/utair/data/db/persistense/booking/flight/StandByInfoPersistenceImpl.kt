/*
 * Gives stand-by info a private MemoryStore of StandByInfoSM records, whose lambda reads flightId
 * rather than an id field.
 */
package ru.ralvodex.utair.data.db.persistense.booking.flight

import ru.ralvodex.utair.data.db.MemoryStore
import ru.ralvodex.utair.data.db.models.booking.flight.StandByInfoSM

class StandByInfoPersistenceImpl : StandByInfoPersistence {
    private val store = MemoryStore<StandByInfoSM>({it.flightId})
}
