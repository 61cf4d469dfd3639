/*
 * Contract for logging the analytics event tied to the boarding-pass route.
 */
package ru.ralvodex.utair.domain.interactors.main

interface FlowEventAnalyticsInteractor {
  fun logAnalyticsRouteToBoardingPassAfterUpdate()
}
