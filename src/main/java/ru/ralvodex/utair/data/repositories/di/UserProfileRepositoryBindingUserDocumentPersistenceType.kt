/*
 * Type token for UserDocumentPersistence, the fourth dependency resolved for the user profile
 * repository.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.persistense.profile.UserDocumentPersistence

internal class UserProfileRepositoryBindingUserDocumentPersistenceType : TypeReference<UserDocumentPersistence>() {
}
