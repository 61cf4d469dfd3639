/*
 * Extends Kodein's TypeReference so that ComfortSeatTutorialRepository is kept as a type that can
 * be read at runtime.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.seats.ComfortSeatTutorialRepository

internal class ComfortSeatTutorialRepositoryBindTypeReference : TypeReference<ComfortSeatTutorialRepository>()
