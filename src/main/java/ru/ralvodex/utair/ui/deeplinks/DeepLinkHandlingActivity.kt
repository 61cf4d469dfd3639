/*
 * Acts as a pass-through screen for incoming links. When the launching or re-delivered intent
 * carries a data URI, Firebase Dynamic Links resolves it, extractDeepLinkData parses the result,
 * and the parsed domain picks which flow activity to start. Once a link resolves or fails, the
 * activity calls finish(), so it shows nothing of its own.
 */
package ru.ralvodex.utair.ui.deeplinks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import ru.ralvodex.utair.ui.booking.BookingFlowActivity
import ru.ralvodex.utair.ui.checkin.CheckinFlowActivity
import ru.ralvodex.utair.ui.profile.ProfileAuthFlowActivity
import ru.ralvodex.utair.ui.util.extractDeepLinkData
import timber.log.Timber

/**
 * Only checks that a data URI is present; scheme and host are left to the Firebase lookup.
 */
private fun isStartedFromDeepLink(intent: Intent) = intent.data != null

class DeepLinkHandlingActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    tryExtractDeepLink(intent)
  }

  /**
   * Covers an existing instance that receives a new link, since onCreate runs only once per
   * instance.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    tryExtractDeepLink(intent)
  }

  private fun tryExtractDeepLink(intent: Intent) {
    if (!isStartedFromDeepLink(intent)) return

    FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
      .addOnSuccessListener { pendingDynamicLink: PendingDynamicLinkData? ->
        val deepLink = pendingDynamicLink?.link
        // A successful lookup can still give a null result or a null link, which goes down the
        // error path so the activity still finishes.
        if (deepLink != null)
          processDeepLink(deepLink)
        else {
          handleDeepLinkProcessingError (
            IllegalStateException("failed to extract deep link"))
        }
      }
      .addOnFailureListener { handleDeepLinkProcessingError(it) }
  }

  private fun processDeepLink(deepLinkUri: Uri) {
    val deepLinkData = extractDeepLinkData(deepLinkUri.toString())
    // A null parse result or an unknown domain falls through to null; only profile_auth also
    // passes the command, while checkin and booking forward just params.
    val activityIntent = when (deepLinkData?.domain) {
      "profile_auth" -> ProfileAuthFlowActivity.createDeepLinkOpenIntent(this,
        deepLinkData.command, deepLinkData.params)
      "checkin" -> CheckinFlowActivity.createDeepLinkOpenIntent(this,
        deepLinkData.params)
      "booking" -> BookingFlowActivity.createDeepLinkOpenIntent(this,
        deepLinkData.params)
      else -> null
    }
    if (activityIntent != null) startActivity(activityIntent)
    else Timber.e("failed to find a suitable activity intent for deep link: ${deepLinkData}")
    finish()
  }

  private fun handleDeepLinkProcessingError(throwable: Throwable) {
    Timber.e(throwable, "failed to process deep link")
    finish()
  }
}
