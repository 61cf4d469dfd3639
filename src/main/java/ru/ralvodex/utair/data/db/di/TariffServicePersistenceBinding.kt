/*
 * Kodein binding function that constructs a new TariffServicePersistenceImpl on each invocation;
 * the receiver is passed in but left unused.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.booking.flight.TariffServicePersistenceImpl

internal object TariffServicePersistenceBinding : (NoArgBindingKodein) -> TariffServicePersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): TariffServicePersistenceImpl {
        return TariffServicePersistenceImpl()
    }
}
