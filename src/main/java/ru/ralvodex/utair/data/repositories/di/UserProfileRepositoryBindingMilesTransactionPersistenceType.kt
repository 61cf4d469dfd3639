/*
 * Type token for MilesTransactionPersistence, the last constructor dependency of the user profile
 * repository binding.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.profile.MilesTransactionPersistence

internal class UserProfileRepositoryBindingMilesTransactionPersistenceType : TypeReference<MilesTransactionPersistence>() {
}
