/*
 * Carries out the rating flow's navigation: declining opens the feedback activity, and agreeing
 * passes the app's market link to openLink.
 */
package ru.ralvodex.utair.ui.rate_app

import android.content.Context
import android.content.Intent

import ru.ralvodex.utair.ui.appMarketLink
import ru.ralvodex.utair.ui.util.openLink

class RateApplicationRouter(
        private val context: Context
) : RateApplication.Router {

    override fun routeToFeedbackScreen() {
        context.startActivity(Intent(context, RateApplicationFeedbackActivity::class.java))
    }

    override fun routeToPlayMarket() {
        openLink(context, appMarketLink)
    }
}
