/*
 * Kodein binding function that builds an UpgradePersistenceImpl from one container-resolved
 * argument, whose type is inferred from the constructor and must be bound beforehand.
 */
package ru.ralvodex.utair.data.db.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.data.db.persistense.upgrade.UpgradePersistenceImpl

internal object UpgradePersistenceBinding : (NoArgBindingKodein) -> UpgradePersistenceImpl {
    override fun invoke(receiver: NoArgBindingKodein): UpgradePersistenceImpl {
        return UpgradePersistenceImpl(receiver.instance())
    }
}
