/*
 * Kodein binding function returning a new TariffPersistenceImpl on each invocation, with no
 * dependencies taken from the receiver.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.booking.flight.TariffPersistenceImpl

internal object TariffPersistenceBinding : (NoArgBindingKodein) -> TariffPersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): TariffPersistenceImpl {
        return TariffPersistenceImpl()
    }
}
