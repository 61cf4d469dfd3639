/*
 * Kodein binding function returning a new SegmentPersistenceImpl on each invocation, with no
 * dependencies taken from the receiver.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.db.persistense.booking.flight.SegmentPersistenceImpl

internal object SegmentPersistenceBinding : (NoArgBindingKodein) -> SegmentPersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): SegmentPersistenceImpl {
        return SegmentPersistenceImpl()
    }
}
