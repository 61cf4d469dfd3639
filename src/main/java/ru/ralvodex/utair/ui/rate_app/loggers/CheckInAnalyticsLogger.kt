/*
 * Maps the four rate-app callbacks of RateApplication.AnalyticsLogger onto fixed check-in event
 * names. Each call sends one AnalyticsEvent that carries only a name through the injected
 * AnalyticsService.
 */
package ru.ralvodex.utair.ui.rate_app.loggers

import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.ui.rate_app.RateApplication
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class CheckInAnalyticsLogger(private val analyticsService: AnalyticsService) : RateApplication.AnalyticsLogger {
    /**
     * The send click is recorded under the "forwarded" event name.
     */
    override fun logAnalyticsRateDialogSendClicked() {
        analyticsService.logEvent(AnalyticsEvent(name = "checkin_feedback_dialog_forwarded"))
    }

    override fun logAnalyticsRateConfirmDialogShown() {
        analyticsService.logEvent(AnalyticsEvent(name = "checkin_feedback_dialog_shown"))
    }

    override fun logAnalyticsRateConfirmDialogClosed() {
        analyticsService.logEvent(AnalyticsEvent(name = "checkin_feedback_dialog_closed"))
    }

    override fun logAnalyticsRateFeedbackScreenShown() {
        // The feedback screen uses a screen_ prefix, unlike the three dialog events.
        analyticsService.logEvent(AnalyticsEvent(name = "screen_checkin_feedback"))
    }
}
