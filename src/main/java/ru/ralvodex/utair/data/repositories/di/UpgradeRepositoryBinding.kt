/*
 * Builds an UpgradeRepositoryImpl for Kodein, resolving the untagged UpgradePersistence from the
 * binding's container each time the no-argument binding is invoked.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.upgrade.UpgradeRepositoryImpl

internal object UpgradeRepositoryBinding : (NoArgBindingKodein) -> UpgradeRepositoryImpl {
    override fun invoke(bindingKodein: NoArgBindingKodein): UpgradeRepositoryImpl {
        return UpgradeRepositoryImpl(with(bindingKodein) {
            kodein.Instance(UpgradePersistenceType(), null)
        })
    }
}
