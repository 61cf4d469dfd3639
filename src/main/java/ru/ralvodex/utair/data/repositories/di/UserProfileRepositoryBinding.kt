/*
 * Builds UserProfileRepositoryImpl from five untagged container lookups: the UtairService, the
 * AppDatabase and three persistences for user profiles, user documents and miles transactions.
 * Each dependency has its own TypeReference subclass so that Kodein sees its exact type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.data.repositories.profile.UserProfileRepositoryImpl

internal class UserProfileRepositoryBinding : (NoArgBindingKodein) -> UserProfileRepositoryImpl {
    override fun invoke(kodein: NoArgBindingKodein): UserProfileRepositoryImpl {
        // Lookups run in argument order, so if an earlier binding is missing, resolution fails
        // before the later dependencies are requested.
        return UserProfileRepositoryImpl(kodein.kodein.Instance(UserProfileRepositoryBindingUtairServiceType(), null), kodein.kodein.Instance(UserProfileRepositoryBindingAppDatabaseType(), null), kodein.kodein.Instance(UserProfileRepositoryBindingUserProfilePersistenceType(), null), kodein.kodein.Instance(UserProfileRepositoryBindingUserDocumentPersistenceType(), null), kodein.kodein.Instance(UserProfileRepositoryBindingMilesTransactionPersistenceType(), null))
    }

}
