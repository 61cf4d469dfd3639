/*
 * Kodein type token for AuthSessionRepositoryImpl; the subclass keeps its type argument past
 * erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.data.repositories.auth.AuthSessionRepositoryImpl

@Suppress("ClassName")
internal class RepositoriesModuleSingleton1Type: TypeReference<AuthSessionRepositoryImpl>()
