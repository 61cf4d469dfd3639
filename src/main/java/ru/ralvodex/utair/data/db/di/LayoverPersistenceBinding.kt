/*
 * Kodein binding function returning a new LayoverPersistenceImpl on each invocation, with no
 * dependencies taken from the receiver.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.booking.flight.LayoverPersistenceImpl

internal object LayoverPersistenceBinding : (NoArgBindingKodein) -> LayoverPersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): LayoverPersistenceImpl {
        return LayoverPersistenceImpl()
    }
}
