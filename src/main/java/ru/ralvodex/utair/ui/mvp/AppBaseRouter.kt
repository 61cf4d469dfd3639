/*
 * Implements BaseRouter over a Context. It opens the app's market link through openLink and
 * finishes the flow only when the Context is an Activity.
 */
package ru.ralvodex.utair.ui.mvp

import android.app.Activity
import android.content.Context
import ru.ralvodex.utair.ui.appMarketLink
import ru.ralvodex.utair.ui.util.openLink

open class AppBaseRouter(
        private val context: Context
) : BaseRouter {
    override fun openAppGooglePlayPage() {
        openLink(context, appMarketLink)
    }

    override fun finishFlow() {
        if (context is Activity) {
            context.finish()
        }
    }
}
