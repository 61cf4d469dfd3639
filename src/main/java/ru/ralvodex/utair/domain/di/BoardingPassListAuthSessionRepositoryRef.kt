/*
 * Runtime type token letting Kodein resolve AuthSessionRepository for
 * BoardingPassListInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository

internal class BoardingPassListAuthSessionRepositoryRef : TypeReference<AuthSessionRepository> ()
