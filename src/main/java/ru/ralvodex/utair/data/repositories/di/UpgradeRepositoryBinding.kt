package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.upgrade.UpgradeRepositoryImpl

/**
 * Builds UpgradeRepositoryImpl from the untagged UpgradePersistence binding.
 */
internal object UpgradeRepositoryBinding : (NoArgBindingKodein) -> UpgradeRepositoryImpl {
    override fun invoke(p1: NoArgBindingKodein): UpgradeRepositoryImpl {
        return UpgradeRepositoryImpl(with(p1) {
            kodein.Instance(UpgradePersistenceType(), null)
        })
    }
}
