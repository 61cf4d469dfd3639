/*
 * Contract for an analytics backend: setup from a Context, screen logging per Activity, single
 * events, and timed events opened and closed separately.
 */
package ru.ralvodex.utair.ui.util.analytics

import android.app.Activity
import android.content.Context

import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent

interface AnalyticsEngine {

    fun initialize(context: Context)

    fun logScreen(activity: Activity, name: String)

    fun logEvent(event: AnalyticsEvent)

    fun startTimedEvent(event: AnalyticsEvent)

    fun endTimedEvent(event: AnalyticsEvent)

}
