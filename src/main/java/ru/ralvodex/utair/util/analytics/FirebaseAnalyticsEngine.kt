package ru.ralvodex.utair.util.analytics

import android.app.Activity
import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics

import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.ui.util.bundleOf
import ru.ralvodex.utair.ui.util.analytics.AnalyticsEngine
import ru.ralvodex.utair.ui.util.analytics.screenNameToEventName

import timber.log.Timber

class FirebaseAnalyticsEngine : AnalyticsEngine {

    /**
     * Assigned only in initialize; any logging call made before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Enables collection explicitly on every initialize.
     */
    override fun initialize(context: Context) {
        Timber.d("initializing firebase analytics")
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
    }

    override fun logEvent(event: AnalyticsEvent) {
        firebaseAnalytics.logEvent(
            event.name,
            event.params?.let { bundleOf(it) }
        )
    }

    override fun logScreen(activity: Activity, screenName: String) {
        firebaseAnalytics.setCurrentScreen(activity, screenName, null)
        // Each screen is recorded twice: as the current screen, and as an event whose name comes
        // from screenNameToEventName.
        firebaseAnalytics.logEvent(screenNameToEventName(screenName), null)
    }

    /**
     * Timed events are not supported here and are dropped.
     */
    override fun startTimedEvent(event: AnalyticsEvent) {
    }

    override fun endTimedEvent(event: AnalyticsEvent) {
    }
}
