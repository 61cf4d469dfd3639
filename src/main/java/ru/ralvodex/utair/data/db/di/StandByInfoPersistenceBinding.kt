/*
 * Kodein binding function that creates a new StandByInfoPersistenceImpl on each invocation and
 * reads nothing from the receiver.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.booking.flight.StandByInfoPersistenceImpl

internal object StandByInfoPersistenceBinding : (NoArgBindingKodein) -> StandByInfoPersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): StandByInfoPersistenceImpl {
        return StandByInfoPersistenceImpl()
    }
}
