/*
 * Implements the analytics contract by sending one fixed screen event name to the injected
 * analytics event service.
 */
package ru.ralvodex.utair.domain.interactors.main

import ru.ralvodex.utair.domain.services.AnalyticsEventService

class FlowEventAnalyticsInteractorImpl(
    private val analyticsService: AnalyticsEventService
) : FlowEventAnalyticsInteractor {
  override fun logAnalyticsRouteToBoardingPassAfterUpdate() {
    analyticsService.logEvent("screen_boarding_passes")
  }
}
