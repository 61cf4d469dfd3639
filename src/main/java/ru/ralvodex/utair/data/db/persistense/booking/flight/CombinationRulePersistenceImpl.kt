/*
 * Gives combination-rule persistence a private MemoryStore of CombinationRuleSM records, passing a
 * lambda that reads each record's id.
 */
package ru.ralvodex.utair.data.db.persistense.booking.flight

import ru.ralvodex.utair.data.db.MemoryStore
import ru.ralvodex.utair.data.db.models.booking.flight.CombinationRuleSM

class CombinationRulePersistenceImpl : CombinationRulePersistence {
    private val store = MemoryStore<CombinationRuleSM>({it.id})
}
