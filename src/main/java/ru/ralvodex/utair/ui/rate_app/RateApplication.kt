package ru.ralvodex.utair.ui.rate_app

import android.content.Context

interface RateApplication {

    interface ResultListener {

        /**
         * Call when user agreed to rate application and was redirected to Play Store
         */
        fun onUserRedirectedToPlayStoreForRating()

        /**
         * Call when user answered that he do not want to rate application and was redirected to feedback screen
         */
        fun onUserRedirectedToRatingFeedbackScreen()

        /**
         * Call when user clicked on [RateApplication.View] button, but decided not to rate
         */
        fun onUserDismissedRateConfirmDialog()
    }

    interface AnalyticsLogger {

        /**
         * Call when user clicked on [RateApplication.View] button
         */
        fun logAnalyticsRateConfirmDialogShown()

        /**
         * Call when user clicked on [RateApplication.View] button, but dismissed rating
         */
        fun logAnalyticsRateConfirmDialogClosed()

        /**
         * Call when user agreed to rate application and was redirected to Play Store
         */
        fun logAnalyticsRateDialogSendClicked()

        /**
         * Call when user do not want to rate application and was redirected to feedback screen
         */
        fun logAnalyticsRateFeedbackScreenShown()

    }

    companion object {
        /**
         * Builds the view, router and presenter and wires them together. The presenter is set
         * after the view exists because it needs the view. Listener and logger may be null, and
         * their calls are then skipped.
         */
        fun create(context: Context,
                   messageResId: Int,
                   resultLister: ResultListener?,
                   analyticsLogger: AnalyticsLogger?): RateApplicationView {

            val router = RateApplicationRouter(context)
            val view = RateApplicationView(context).also {
                // The setter writes the text into the view at once, so this must be a valid string
                // resource id.
                it.messageResId = messageResId
            }
            view.presenter = RateApplicationPresenter(
                    router = router,
                    view = view,
                    analyticsLogger = analyticsLogger,
                    resultListener = resultLister)
            return view
        }
    }

    interface View {
        fun showRateConfirmationDialog()
    }

    interface Router {
        fun routeToPlayMarket()
        fun routeToFeedbackScreen()
    }
}
