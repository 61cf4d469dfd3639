/*
 * Implements check-in analytics by passing each click to AnalyticsEventService as one fixed event
 * name with no parameters, so renaming a string here changes what analytics receives.
 */
package ru.ralvodex.utair.domain.analytic_adapters.checkin

import ru.ralvodex.utair.domain.services.AnalyticsEventService

class DefaultCheckinAnalyticsAdapter(
    private val analyticsService: AnalyticsEventService
) : CheckinAnalyticsAdapter {

    override fun finishCheckInClicks() {
        analyticsService.logEvent("finish_check_in_selected")
    }

    override fun retryBookingSearchClicks() {
        analyticsService.logEvent("retry_booking_search_selected")
    }
}
