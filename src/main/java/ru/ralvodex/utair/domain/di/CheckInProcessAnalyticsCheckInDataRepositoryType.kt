/*
 * Type token for Kodein lookups of CheckInDataRepository, captured as the superclass type
 * argument.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository

internal class CheckInProcessAnalyticsCheckInDataRepositoryType : TypeReference<CheckInDataRepository>()
