/*
 * Adds screen logging for Conductor controllers and activities to AnalyticsEventService, with an
 * optional name that defaults to null.
 */
package ru.ralvodex.utair.ui.util.analytics

import android.app.Activity

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.domain.services.AnalyticsEventService

interface AnalyticsService : AnalyticsEventService {

    fun logScreen(controller: Controller, name: String? = null)

    fun logScreen(activity: Activity, name: String? = null)

}
