/*
 * Kodein binding function returning a fresh FarePersistenceImpl on each invocation, with no
 * dependencies taken from the receiver.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.booking.flight.FarePersistenceImpl

internal object FarePersistenceBinding : (NoArgBindingKodein) -> FarePersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): FarePersistenceImpl {
        return FarePersistenceImpl()
    }
}
