/*
 * Reports upgrade analytics events through AnalyticsService. Each click or result event name is a
 * template whose {FLOW_NAME} part is passed through bindFlowName with a short code picked from
 * flowName, so one adapter instance reports for a single flow. The webview loading timer instead
 * uses one fixed name with no flow code.
 */
package ru.ralvodex.utair.ui.booking.upgrade

import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName
import ru.ralvodex.utair.domain.bindFlowName
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class UpgradeAnalyticsAdapterImpl(
    private val analyticsService: AnalyticsService,
    override val flowName: UpgradeFlowName
) : UpgradeAnalyticsAdapter {

    override fun logUpgradeSuccessEvent() {
        analyticsService.logEvent(AnalyticsEvent("{FLOW_NAME}_upgrade_success".bindFlowName(analyticsFlowName())))
    }

    override fun logUpgradeFailEvent() {
        analyticsService.logEvent(AnalyticsEvent("{FLOW_NAME}_upgrade_failure".bindFlowName(analyticsFlowName())))
    }

    /**
     * Start and end pass the identical event name, which is what ties the two calls into one timed
     * measurement, so start must come before end.
     */
    override fun startUpgradeWebViewLoadingMeasure() {
        analyticsService.startTimedEvent(AnalyticsEvent("webview_tracker_upgrade"))
    }

    override fun endUpgradeWebViewLoadingMeasure() {
        analyticsService.endTimedEvent(AnalyticsEvent("webview_tracker_upgrade"))
    }

    override fun logUpgradeServiceClick() {
        analyticsService.logEvent(AnalyticsEvent("{FLOW_NAME}_tap_service_upgrade".bindFlowName(analyticsFlowName())))
    }

    override fun logUpgradeDisabledServiceClick() {
        analyticsService.logEvent(AnalyticsEvent("{FLOW_NAME}_tap_disabled_service_upgrade".bindFlowName(analyticsFlowName())))
    }

    /**
     * Maps each flow to its code. For example, Services yields "checkin", so a success in that
     * flow is logged from the "{FLOW_NAME}_upgrade_success" template bound with "checkin".
     */
    private fun analyticsFlowName(): String {
        return when (flowName) {
            UpgradeFlowName.Passes -> "pass"
            UpgradeFlowName.CheckinPassengers -> "checkin_passengers"
            UpgradeFlowName.Services -> "checkin"
            UpgradeFlowName.Push -> "push"
        }
    }
}
