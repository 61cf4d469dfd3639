/*
 * Subclasses Kodein's TypeReference to keep CheckInDataRepository available as a runtime type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository

internal class CheckInDataRepositoryBindTypeReference : TypeReference<CheckInDataRepository>()
