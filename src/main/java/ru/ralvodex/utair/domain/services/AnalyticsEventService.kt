/*
 * Declares analytics logging by name or by event, plus timed events that are started and later
 * ended.
 */
package ru.ralvodex.utair.domain.services

import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent

interface AnalyticsEventService {
  fun logEvent(eventName: String)
  fun logEvent(analyticsEvent: AnalyticsEvent)

  fun startTimedEvent(analyticsEvent: AnalyticsEvent)
  fun endTimedEvent(analyticsEvent: AnalyticsEvent)
}
