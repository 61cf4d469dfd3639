/*
 * Turns the rating widget's button presses into navigation, dialog display, result callbacks and
 * analytics events. Each handler performs its action first, then calls the optional listener and
 * logger, and it skips either one when it is null.
 */
package ru.ralvodex.utair.ui.rate_app

class RateApplicationPresenter(private val router: RateApplication.Router,
                               private val view: RateApplication.View,
                               private val analyticsLogger: RateApplication.AnalyticsLogger?,
                               private val resultListener: RateApplication.ResultListener?) {

    fun onUserAgreedToRate() {
        router.routeToPlayMarket()
        resultListener?.onUserRedirectedToPlayStoreForRating()
        analyticsLogger?.logAnalyticsRateDialogSendClicked()
    }

    fun onUserDismissedRateDialog() {
        resultListener?.onUserDismissedRateConfirmDialog()
        analyticsLogger?.logAnalyticsRateConfirmDialogClosed()
    }

    fun onUserDeclinedToRate() {
        router.routeToFeedbackScreen()
        resultListener?.onUserRedirectedToRatingFeedbackScreen()
        analyticsLogger?.logAnalyticsRateFeedbackScreenShown()
    }

    /**
     * First step of the yes path: it only shows the confirmation dialog, and the Play Store is
     * opened later by onUserAgreedToRate.
     */
    fun onUserAcceptedToRate() {
        view.showRateConfirmationDialog()
        analyticsLogger?.logAnalyticsRateConfirmDialogShown()
    }
}
