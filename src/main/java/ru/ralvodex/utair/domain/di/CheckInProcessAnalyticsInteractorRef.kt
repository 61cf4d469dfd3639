/*
 * Runtime type token letting Kodein resolve the CheckInProcessAnalyticsInteractor passed to
 * CheckInInteractorImpl.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.domain.interactors.checkin.analytics.checkin.CheckInProcessAnalyticsInteractor

internal class CheckInProcessAnalyticsInteractorRef : TypeReference<CheckInProcessAnalyticsInteractor> ()
