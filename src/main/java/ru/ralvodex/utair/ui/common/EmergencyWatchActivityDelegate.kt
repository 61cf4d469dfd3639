/*
 * As a lifecycle callback, it asks the remote config for message values at most once every 20
 * minutes when an activity resumes. When a message arrives, it opens a message screen on top of
 * the resumed activity, and an update message wins over an emergency. Only onActivityResumed does
 * any work. The throttle time is stored before the request runs, so a failed or empty request
 * still starts a new waiting period.
 */
package ru.ralvodex.utair.ui.common

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import ru.ralvodex.utair.domain.models.remoteconfig.RemoteConfigMessage
import ru.ralvodex.utair.domain.services.remoteconfig.ExtendedRemoteConfig
import ru.ralvodex.utair.ui.mappers.remoteconfigmessage.toUiModel
import ru.ralvodex.utair.ui.models.remoteconfigmessage.RemoteConfigMessageTypeUM
import ru.ralvodex.utair.ui.remoteconfigmessage.RemoteConfigMessageActivity
import timber.log.Timber

/**
 * Twenty minutes expressed in milliseconds, which is 1,200,000.
 */
private val MIN_CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(20)

class EmergencyWatchActivityDelegate(
    private val remoteConfig: ExtendedRemoteConfig
) : Application.ActivityLifecycleCallbacks {

    // Starting at zero means the first resume always triggers a check, because the current time
    // minus zero exceeds the interval.
    private var lastCheckTime: Long = 0L

    override fun onActivityResumed(activity: Activity) {
        if (System.currentTimeMillis() - lastCheckTime > MIN_CHECK_INTERVAL) {
            // The time is recorded before subscribing, so errors and empty results also wait the
            // full interval before the next check.
            lastCheckTime = System.currentTimeMillis()
            subscribeOnMessage(activity)
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeOnMessage(activity: Activity) {
        remoteConfig.getMessageValues()
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { configMessages ->
                    Timber.e("global emergency detected, firing up information screen!")

                    // If the list holds several messages of one kind, only the first is used.
                    val update = configMessages.filterIsInstance<RemoteConfigMessage.Update>().firstOrNull()
                    val emergency = configMessages.filterIsInstance<RemoteConfigMessage.Emergency>().firstOrNull()

                    // update has priority over emergency

                    if (update != null) {
                        // An update keeps its own type, mapped to the UI model, while an emergency
                        // always uses the Emergency type.
                        startMessagesActivity(
                            activity,
                            title = update.title,
                            description = update.description,
                            type = update.type.toUiModel(),
                            key = update.key,
                            preferencesVersion = update.version
                        )
                    } else if (emergency != null) {
                        startMessagesActivity(
                            activity,
                            title = emergency.title,
                            description = emergency.description,
                            type = RemoteConfigMessageTypeUM.Emergency,
                            key = emergency.key,
                            preferencesVersion = emergency.version
                        )
                    }
                },
                {
                    // Errors are only logged, so no screen appears, and no retry happens until a
                    // later resume after the interval has passed.
                    Timber.e(it, "error while getting emergency info remote config")
                },
                {
                    Timber.d("no information regarding global emergencies, everything's fine!")
                }
            )
    }

    private fun startMessagesActivity(
        activity: Activity,
        title: String,
        description: String,
        type: RemoteConfigMessageTypeUM,
        key: String,
        preferencesVersion: Int
    ) {
        // The type is passed as its enum ordinal, so reordering the RemoteConfigMessageTypeUM
        // constants changes the value the message screen receives.
        activity.startActivity(RemoteConfigMessageActivity.create(
            context = activity,
            title = title,
            description = description,
            key = key,
            version = preferencesVersion,
            remoteConfigType = type.ordinal))
    }


    // The remaining lifecycle callbacks do nothing.
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

}
