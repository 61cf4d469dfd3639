/*
 * Runtime type token letting Kodein resolve AuthSessionRepository for CheckInInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository

internal class CheckInAuthSessionRepositoryRef : TypeReference<AuthSessionRepository> ()
