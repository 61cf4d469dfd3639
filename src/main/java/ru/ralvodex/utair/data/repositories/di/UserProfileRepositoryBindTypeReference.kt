/*
 * Subclasses Kodein's TypeReference so that UserProfileRepository is available as a runtime type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.profile.UserProfileRepository

internal class UserProfileRepositoryBindTypeReference : TypeReference<UserProfileRepository>()
