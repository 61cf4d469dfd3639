/*
 * Kodein binding function that creates a new FareServicePersistenceImpl on each invocation and
 * reads nothing from the receiver.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.booking.flight.FareServicePersistenceImpl

internal object FareServicePersistenceBinding : (NoArgBindingKodein) -> FareServicePersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): FareServicePersistenceImpl {
        return FareServicePersistenceImpl()
    }
}
