/*
 * Kodein binding function that returns a new CombinationRulePersistenceImpl whenever the container
 * invokes it; the receiver is not used.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.booking.flight.CombinationRulePersistenceImpl

internal object CombinationRulePersistenceBinding : (NoArgBindingKodein) -> CombinationRulePersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): CombinationRulePersistenceImpl {
        return CombinationRulePersistenceImpl()
    }
}
