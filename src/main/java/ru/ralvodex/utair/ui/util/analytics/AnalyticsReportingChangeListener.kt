/*
 * Logs a screen to AnalyticsService each time a Conductor controller change completes; change
 * starts are ignored.
 */
package ru.ralvodex.utair.ui.util.analytics

import android.view.ViewGroup

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler

class AnalyticsReportingChangeListener(
    private val analyticsService: AnalyticsService
) : ControllerChangeHandler.ControllerChangeListener {

    override fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
    }

    override fun onChangeCompleted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        // A change with no destination controller logs nothing.
        if (to == null) return
        // Controllers implementing AnalyticsScreenSupport give their own screen name; others are
        // logged with the default null name.
        if (to is AnalyticsScreenSupport) analyticsService.logScreen(to, to.analyticsScreenName)
        else analyticsService.logScreen(to)
    }
}
