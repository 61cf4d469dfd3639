/*
 * Sends analytics to Flurry and mirrors some of it into Crashlytics logs. initialize picks the API
 * key by build type, builds the agent and tags the session with the user id. Screens and plain
 * events go to Flurry and are also written as Crashlytics log lines. Timed events start with a
 * flagged logEvent and end with endTimedEvent under the same name. Null params are replaced by an
 * empty map throughout.
 */
package ru.ralvodex.utair.util.analytics

import android.app.Activity
import android.content.Context

import com.flurry.android.FlurryAgent
import com.crashlytics.android.Crashlytics

import java.util.concurrent.TimeUnit

import ru.ralvodex.utair.BuildConfig
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.ui.util.analytics.AnalyticsEngine
import ru.ralvodex.utair.ui.util.analytics.screenNameToEventName
import ru.utair.android.R

import timber.log.Timber

/**
 * Аналитика на Flurry
 */
class FlurryAnalyticsEngine(private val userId: String) : AnalyticsEngine {

    override fun initialize(context: Context) {
        Timber.d("initializing flurry analytics")
        // Production builds report to the production key; every other build uses the testing key.
        val apiKey = if (BuildConfig.IS_PRODUCTION_BUILD) context.getString(R.string.flurry_production_api_key)
        else context.getString(R.string.flurry_testing_api_key)
        // Agent logging is on only in non-release builds, and crash capture is left to
        // Crashlytics. A session continues if the app returns within 1 minute, which is 60000 ms.
        FlurryAgent.Builder()
                .withLogEnabled(!BuildConfig.RELEASE)
                .withCaptureUncaughtExceptions(false)
                .withPulseEnabled(false)
                .withContinueSessionMillis(TimeUnit.MINUTES.toMillis(1))
                .build(context, apiKey)
        FlurryAgent.setUserId(userId)
    }

    override fun logScreen(activity: Activity, screenName: String) {
        val eventName = screenNameToEventName(screenName)
        FlurryAgent.logEvent(eventName)
        safeLogCrashlytics(eventName)
    }

    override fun logEvent(event: AnalyticsEvent) {
        FlurryAgent.logEvent(event.name, event.params ?: emptyMap())
        // The Crashlytics line reads like "search; params={from=LED}", or "params={}" when there
        // are no params.
        safeLogCrashlytics(event.name + "; " + "params=" + (event.params ?: emptyMap<String, String>()))
    }

    override fun startTimedEvent(event: AnalyticsEvent) {
        // The trailing true marks the event as timed; endTimedEvent closes it by matching the
        // name.
        FlurryAgent.logEvent(event.name, event.params ?: emptyMap(), true)
    }

    override fun endTimedEvent(event: AnalyticsEvent) {
        FlurryAgent.endTimedEvent(event.name, event.params ?: emptyMap())
    }
}

/**
 * Безопасно пишет логи в Crashlytics
 */
private fun safeLogCrashlytics(message: String) {
    // Production builds log only when a Crashlytics instance exists; other builds log without
    // checking.
    if (BuildConfig.IS_PRODUCTION_BUILD) {
        if (Crashlytics.getInstance() != null) {
            Crashlytics.log(message)
        }
    } else {
        Crashlytics.log(message)
    }
}
