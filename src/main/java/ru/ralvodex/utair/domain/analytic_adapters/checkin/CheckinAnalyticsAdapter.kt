/*
 * Declares the check-in analytics calls for finishing check-in and retrying booking search.
 */
package ru.ralvodex.utair.domain.analytic_adapters.checkin

interface CheckinAnalyticsAdapter {

    fun finishCheckInClicks()
    fun retryBookingSearchClicks()
}
