/*
 * Kodein binding function that creates a MilesTransactionPersistenceImpl, resolving its one
 * constructor argument from the container; that argument's type is inferred from the constructor
 * parameter and must already be bound.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.data.db.persistense.profile.MilesTransactionPersistenceImpl

internal object MilesTransactionPersistenceBinding : (NoArgBindingKodein) -> MilesTransactionPersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): MilesTransactionPersistenceImpl {
        return MilesTransactionPersistenceImpl(receiver.instance())
    }
}
