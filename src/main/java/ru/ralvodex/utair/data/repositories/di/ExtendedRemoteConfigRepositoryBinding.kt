/*
 * Builds ExtendedRemoteConfigRepositoryImpl from two container lookups, the untagged UtairService
 * and the AppInfo bound under the "appInfo" tag. The arguments are passed in the constructor's
 * positional order.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.remoteconfig.ExtendedRemoteConfigRepositoryImpl

internal class ExtendedRemoteConfigRepositoryBinding : (NoArgBindingKodein) -> ExtendedRemoteConfigRepositoryImpl {
    override fun invoke(kodein: NoArgBindingKodein): ExtendedRemoteConfigRepositoryImpl {
        // Kodein matches the tag as well as the type, so the AppInfo must be registered under
        // exactly "appInfo" or this lookup fails.
        return ExtendedRemoteConfigRepositoryImpl(kodein.kodein.Instance(ExtendedRemoteConfigRepositoryBindingUtairServiceType(), null), kodein.kodein.Instance(ExtendedRemoteConfigRepositoryBindingAppInfoType(), "appInfo"))
    }
}
