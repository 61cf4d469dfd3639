/*
 * Captures CheckInRepository as a type that can be read at runtime, by extending Kodein's
 * TypeReference.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.checkin.CheckInRepository

internal class CheckInRepositoryBindTypeReference : TypeReference<CheckInRepository>()
