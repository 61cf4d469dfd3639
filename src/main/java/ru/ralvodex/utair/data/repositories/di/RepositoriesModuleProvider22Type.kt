/*
 * Kodein type token for UserProfileRepositoryImpl; the subclass keeps its type argument past
 * erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.profile.UserProfileRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleProvider22Type: TypeReference<UserProfileRepositoryImpl>()
