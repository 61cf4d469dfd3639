/*
 * Gives segment persistence a private MemoryStore of SegmentSM records, passing a lambda that
 * reads each record's id.
 */
package ru.ralvodex.utair.data.db.persistense.booking.flight

import ru.ralvodex.utair.data.db.MemoryStore
import ru.ralvodex.utair.data.db.models.booking.flight.SegmentSM

class SegmentPersistenceImpl : SegmentPersistence {
    private val store = MemoryStore<SegmentSM>({it.id})
}
