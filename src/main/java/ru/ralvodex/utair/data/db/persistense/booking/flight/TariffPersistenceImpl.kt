/*
 * Gives tariff persistence a private MemoryStore of TariffSM records, passing a lambda that reads
 * each record's id.
 */
package ru.ralvodex.utair.data.db.persistense.booking.flight

import ru.ralvodex.utair.data.db.MemoryStore
import ru.ralvodex.utair.data.db.models.booking.flight.TariffSM

class TariffPersistenceImpl : TariffPersistence {
    private val store = MemoryStore<TariffSM>({it.id})
}
