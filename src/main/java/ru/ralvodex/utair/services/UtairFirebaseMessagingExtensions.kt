/*
 * Builds the notification for an incoming data message: the map supplies the title and body, the
 * channel is created before use, and the tap action is chosen by the map's "type". For "upgrade"
 * the "payload" JSON is parsed with Moshi, mapped to UI parameters and opened with the tracking
 * URL. A failed parse or any other type falls back to launching the app.
 */
package ru.ralvodex.utair.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.squareup.moshi.Moshi
import ru.ralvodex.utair.domain.models.pushnotification.NotificationUpgradeData
import ru.ralvodex.utair.ui.mappers.upgrade.toUiModel
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.util.createUpgradeToBusinessScreenIntent
import ru.ralvodex.utair.ui.util.getNotificationManager
import ru.utair.android.R
import timber.log.Timber

/**
 * A null map gives the default title, an empty body and a null content intent, so a tap only
 * dismisses the notification.
 */
fun Context.buildDataNotification(
        map: Map<String, String>?,
        moshi: Moshi,
        trackingUrl: String
): Notification {
    val title = map?.get("directionTitle")
    val body = map?.get("body")

    val channel = "common_channel"
    // The channel must exist before posting on O and later; creating an existing id again does not
    // duplicate it.
    createChannel(channel)
    val builder = NotificationCompat.Builder(this, channel)
            .setContentTitle(title ?: getString(R.string.notification_default_title))
            .setContentText(body ?: "")
            .setSmallIcon(R.drawable.ic_status_bar_icon_24dp)
            .setAutoCancel(true)
            .setContentIntent(getIntent(map, moshi, trackingUrl))

    // The bitmap is null, so setStyle takes the big-text branch and the whole body shows when
    // expanded.
    setStyle(builder, title, body ?: "", null)

    return builder.build()
}

/**
 * Any "type" other than "upgrade", including a missing one, opens the launcher.
 */
private fun Context.getIntent(map: Map<String, String>?, moshi: Moshi, trackingUrl: String): PendingIntent? =
        if (map == null) {
            null
        } else {
            when (map["type"]) {
                "upgrade" -> {
                    createUpgradeToBusinessScreenScreenPendingIntent(
                            getUpgradeData(map, moshi)?.toUiModel(),
                            trackingUrl
                    )
                }
                else -> createDefaultPendingIntent()
            }
        }

private fun Context.createUpgradeToBusinessScreenScreenPendingIntent(
        um: UpgradeToBusinessParamsUM?,
        trackingUrl: String): PendingIntent {
    // Falls back to the launch intent when the payload was missing or unparseable; request code 0
    // with FLAG_UPDATE_CURRENT updates the extras of an existing matching PendingIntent.
    return if (um != null)
        PendingIntent.getActivity(this, 0, createUpgradeToBusinessScreenIntent(this, um, trackingUrl),
                PendingIntent.FLAG_UPDATE_CURRENT)
    else createDefaultPendingIntent()
}

private fun Context.createDefaultPendingIntent(): PendingIntent {
    // Flags 0 reuse an existing matching PendingIntent as it is, without updating its extras.
    return PendingIntent.getActivity(this, 0,
            packageManager.getLaunchIntentForPackage(packageName), 0)
}

/**
 * Any parse exception is logged and turned into null; a missing payload becomes an empty string,
 * which fails to parse the same way.
 */
private fun getUpgradeData(map: Map<String, String>, moshi: Moshi): NotificationUpgradeData? {
    val adapter = moshi.adapter(NotificationUpgradeData::class.java)
    val payloadString = map["payload"] ?: ""
    Timber.i("payload $payloadString")

    return try {
        adapter.fromJson(payloadString)
    } catch (e: Exception) {
        Timber.e("parsing error $e")
        null
    }
}

@SuppressLint("NewApi")
private fun Context.createChannel(channelId: String) {
    // Channels exist only from API 26; on older versions NotificationCompat ignores the channel
    // id.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return
    }
    // Only "common_channel" is known; any other id is logged and no channel is created.
    val channel = when (channelId) {
        "common_channel" -> {
            NotificationChannel(
                    channelId,
                    getString(R.string.notification_default_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            ).apply { description = getString(R.string.notification_default_channel_description) }
        }
        else -> {
            Timber.e("notification channel for $channelId not implemented")
            null
        }
    }

    if (channel != null) getNotificationManager().createNotificationChannel(channel)
}

/**
 * With a bitmap, it is shown as the large icon and the big picture, and bigLargeIcon(null) hides
 * the large icon when expanded; without one, the full text is shown in big-text style. Both
 * branches set the expanded title.
 */
private fun setStyle(
        builder: NotificationCompat.Builder,
        contentTitle: String?,
        contentText: String,
        bitmap: Bitmap?): NotificationCompat.Builder = if (bitmap != null) {
    builder.setLargeIcon(bitmap)
            .setStyle(
                    NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(null)
                            .setBigContentTitle(contentTitle)
                            .setSummaryText(contentText)
            )
} else {
    builder.setStyle(
            NotificationCompat.BigTextStyle()
                    .bigText(contentText)
                    .setBigContentTitle(contentTitle)
    )
}
