/*
 * Builds and starts intents for app screens, loading activity classes by fully qualified name at
 * runtime. Class.forName throws ClassNotFoundException if a name is not on the classpath.
 */
package ru.ralvodex.utair.ui.util

import android.content.Context
import android.content.Intent
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.web_view.openCustomTab

fun routeToMainScreen(context: Context) {
    val intent = Intent(
            context,
            Class.forName("ru.ralvodex.utair.ui.main.MainActivity")
    ).apply {
        // If MainActivity is already in the task, the activities above it are finished and it
        // comes to the front.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }
    context.startActivity(intent)
}

fun routeToSendFeedbackScreen(context: Context) {
    val url = "https://www.airline.example/information/feedback/"
    val title = context.getString(R.string.information_utair_connection)
    openCustomTab(context, url, title)
}

/**
 * Only builds the intent; the caller starts it. The changing action makes Intent.filterEquals
 * treat each result as new, so PendingIntents made from it are not merged.
 */
fun createUpgradeToBusinessScreenIntent(
        context: Context,
        params: UpgradeToBusinessParamsUM,
        trackingUrl: String? = null
): Intent = Intent(
        context,
        Class.forName(
                "ru.ralvodex.utair.ui.booking_v2.upgrade.UpgradeToBusinessFlowActivity"
        )
).apply {
    // A null trackingUrl is still stored under this key, as a null extra.
    putExtra("tracking_url", trackingUrl)
    putExtra("ru.ralvodex.utair.ui.upgrade_to_business_params", params)
    // guaranteed distinct intents
    action = "uniqid" + System.currentTimeMillis()
}
