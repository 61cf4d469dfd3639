/*
 * Type token for UserProfilePersistence, the third dependency resolved for the user profile
 * repository.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.profile.UserProfilePersistence

internal class UserProfileRepositoryBindingUserProfilePersistenceType : TypeReference<UserProfilePersistence>() {
}
