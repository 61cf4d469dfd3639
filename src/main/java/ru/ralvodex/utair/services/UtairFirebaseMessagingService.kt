/*
 * Receives push messages and new tokens from Firebase. Each message becomes a notification posted
 * with id 0, so a new one replaces the previous one; each new token is sent through RxUserProfile.
 */
package ru.ralvodex.utair.services

import com.github.salomonbrys.kodein.instance
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.moshi.Moshi
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.getNotificationManager
import timber.log.Timber

class UtairFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.i("tracking url ${remoteMessage.data?.get("trackingUrl")}")
        // A missing data map or trackingUrl gives an empty URL.
        val trackingUrl = remoteMessage.data?.get("trackingUrl") ?: ""
        val message = applicationContext.buildDataNotification(
                remoteMessage.data,
                appKodein.instance<Moshi>(),
                trackingUrl
        )
        applicationContext.getNotificationManager().notify(0, message)
    }

    override fun onNewToken(s: String) {
        val rxUserProfile: RxUserProfile = appKodein.instance()
        Timber.i("new firebase push token received: $s")
        // blockingGet waits on the callback thread; any error is logged and swallowed, so the
        // token is not retried here.
        try {
            rxUserProfile.setDefaultSubscribtionToNotification(s).blockingGet()
        } catch (e:Exception) {
            Timber.e("$this $e")
        }
    }
}
