/*
 * Kodein binding function returning a new FlightPersistenceImpl on each invocation, with no
 * dependencies taken from the receiver.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.booking.flight.FlightPersistenceImpl

internal object FlightPersistenceBinding : (NoArgBindingKodein) -> FlightPersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): FlightPersistenceImpl {
        return FlightPersistenceImpl()
    }
}
