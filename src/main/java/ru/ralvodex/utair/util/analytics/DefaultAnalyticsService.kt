/*
 * Fans analytics calls out to a list of AnalyticsEngine instances. The constructor initializes
 * every engine with the given context, and the isInitialized flag guards all logging calls. Each
 * public logging method throws IllegalStateException if initialization did not finish. Otherwise
 * it forwards the event or screen to every engine in list order. When no screen name is passed,
 * one is derived from the class name of the activity or controller.
 */
package ru.ralvodex.utair.util.analytics

import android.app.Activity
import android.content.Context

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.analytics.AnalyticsEngine
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

import timber.log.Timber

class DefaultAnalyticsService(context: Context, private val engines: List<AnalyticsEngine>) : AnalyticsService {

    /**
     * Set only after every engine's initialize returned. If one of them throws, the flag stays
     * false and later logging calls throw.
     */
    private var isInitialized: Boolean = false

    init {
        initialize(context)
    }

    /**
     * Repeat calls log an error and change nothing, because the init block has already run this
     * once.
     */
    fun initialize(context: Context) {
        if (isInitialized) {
            Timber.e("analytics service is already initialized")
            return
        }
        engines.forEach { it.initialize(context) }
        isInitialized = true
    }

    override fun logEvent(event: AnalyticsEvent) {
        if (!isInitialized) {
            throw IllegalStateException("call to logEvent on uninitialized analytics service")
        }
        Timber.d("logging analytics event ${event.name}, ")
        engines.forEach { it.logEvent(event) }
    }

    /**
     * Builds an AnalyticsEvent from just the name and routes it through the checked overload.
     */
    override fun logEvent(eventName: String) {
        logEvent(AnalyticsEvent(eventName))
    }

    override fun startTimedEvent(event: AnalyticsEvent) {
        if (!isInitialized) {
            throw IllegalStateException("call to startTimedEvent on uninitialized analytics service")
        }
        Timber.d("starting timed analytics event ${event.name}, ")
        engines.forEach { it.startTimedEvent(event) }
    }

    override fun endTimedEvent(event: AnalyticsEvent) {
        if (!isInitialized) {
            throw IllegalStateException("call to endTimedEvent on uninitialized analytics service")
        }
        Timber.d("ending timed analytics event ${event.name}, ")
        engines.forEach { it.endTimedEvent(event) }
    }

    override fun logScreen(activity: Activity, screenName: String?) {
        if (!isInitialized) {
            throw IllegalStateException("call to logScreen on uninitialized analytics service")
        }
        // A null name falls back to the class name, for example MainActivity gives "Main";
        // removeSuffix leaves names without the suffix unchanged.
        logScreenInternal(activity, screenName ?: extractScreenName(activity))
    }

    override fun logScreen(controller: Controller, screenName: String?) {
        if (!isInitialized) {
            throw IllegalStateException("call to logScreen on uninitialized analytics service")
        }
        val _screenName = screenName ?: extractScreenName(controller)
        // Controllers are reported through their host activity, because engines take an Activity.
        logScreenInternal(controller.activityUnsafe, _screenName)
    }

    private fun logScreenInternal(activity: Activity, screenName: String) {
        Timber.d("logging analytics screen $screenName")
        engines.forEach { it.logScreen(activity, screenName) }
    }

    private fun extractScreenName(activity: Activity): String {
        return activity::class.java.simpleName.removeSuffix("Activity")
    }

    private fun extractScreenName(controller: Controller): String {
        return controller::class.java.simpleName.removeSuffix("Controller")
    }
}
