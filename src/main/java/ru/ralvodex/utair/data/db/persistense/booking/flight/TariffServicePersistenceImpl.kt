/*
 * Gives tariff-service persistence a private MemoryStore of TariffServiceInfoSM records, passing a
 * lambda that reads each record's id.
 */
package ru.ralvodex.utair.data.db.persistense.booking.flight

import ru.ralvodex.utair.data.db.MemoryStore
import ru.ralvodex.utair.data.db.models.booking.flight.TariffServiceInfoSM

class TariffServicePersistenceImpl : TariffServicePersistence {
    private val store = MemoryStore<TariffServiceInfoSM>({it.id})
}
