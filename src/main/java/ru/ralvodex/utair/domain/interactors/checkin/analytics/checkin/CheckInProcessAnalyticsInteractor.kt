/*
 * Declares analytics logging for the check-in start and for free and paid check-in outcomes.
 */
package ru.ralvodex.utair.domain.interactors.checkin.analytics.checkin

interface CheckInProcessAnalyticsInteractor {

    fun logAnalyticsCheckInStart()

    fun logAnalyticsFreeCheckInResult(success: Boolean)

    fun logAnalyticsPaidCheckInResult(success: Boolean)
}
