/*
 * Reads required intent extras, failing fast when they are absent, and launches share and view
 * intents. Both launchers call hasHandler first, so startActivity runs only when the package
 * manager reports a matching activity; otherwise a long toast is shown instead.
 */
package ru.ralvodex.utair.ui.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.support.annotation.StringRes
import android.support.v4.content.FileProvider
import android.widget.Toast
import java.io.File
import ru.ralvodex.utair.ui.R

/**
 * error throws IllegalStateException, so a missing or null extra fails here rather than as a null
 * later.
 */
fun Intent.getStringExtraOrThrow(key: String): String {
    return getStringExtra(key)
            ?: error("expected intent extra $key => NOT FOUND")
}

inline fun <reified T : Parcelable> Intent.getParcelableExtraOrThrow(key: String): T {
    return getParcelableExtra<T>(key)
            ?: error("expected intent extra $key => NOT FOUND")
}

fun shareImage(file: File, context: Context) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "image/jpeg"
    // getUriForFile throws IllegalArgumentException when no provider has this authority or the
    // file lies outside its configured paths.
    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file))
    maybeStartActivity(context, intent, true)
}

fun openLink(context: Context, url: String, @StringRes messageRes: Int = R.string.link_open_error) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (hasHandler(context, intent)) {
        context.startActivity(intent)
    } else {
        Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show()
    }
}

/**
 * Returns whether a handler existed, so callers can tell a toast from a launch; a null chooser
 * title leaves the title to the system.
 */
private fun maybeStartActivity(context: Context, intent: Intent, chooser: Boolean): Boolean {
    val hasHandler = hasHandler(context, intent)
    if (hasHandler) {
        context.startActivity(if (chooser) Intent.createChooser(intent, null) else intent)
    } else {
        Toast.makeText(context, R.string.share_error, Toast.LENGTH_LONG).show()
    }
    return hasHandler
}

fun hasHandler(context: Context, intent: Intent): Boolean {
    // An empty result list means no installed activity accepts the intent.
    return context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
}
