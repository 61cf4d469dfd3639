/*
 * Type token for AppDatabase, the second dependency of the user profile repository.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.db.AppDatabase

internal class UserProfileRepositoryBindingAppDatabaseType : TypeReference<AppDatabase>() {
}
