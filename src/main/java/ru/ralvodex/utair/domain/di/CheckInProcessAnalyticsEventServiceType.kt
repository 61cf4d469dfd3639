/*
 * Type token that lets Kodein resolve AnalyticsEventService for the check-in analytics interactor.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.services.AnalyticsEventService

internal class CheckInProcessAnalyticsEventServiceType : TypeReference<AnalyticsEventService>()
