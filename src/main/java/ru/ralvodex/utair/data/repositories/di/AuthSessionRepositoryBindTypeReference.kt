/*
 * Subclasses Kodein's TypeReference so that the AuthSessionRepository type survives erasure and
 * can be read at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository

internal class AuthSessionRepositoryBindTypeReference : TypeReference<AuthSessionRepository>()
