/*
 * Turns each network response reported by the request interceptor into an analytics event, named
 * by the interceptor, with the raw body under "response_body".
 */
package ru.ralvodex.utair.util.analytics

import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.services.AnalyticsEventService
import ru.ralvodex.utair.network.session.RequestAnalyticsLogInterceptor

class RequestAnalyticsLogger(
        private val analyticsService: AnalyticsEventService
) : RequestAnalyticsLogInterceptor.AnalyticsLogger {

    override fun logNetworkResponse(eventName: String, body: String) {
        analyticsService.logEvent(AnalyticsEvent(
                name = eventName,
                params = mapOf("response_body" to body)
        ))
    }
}
