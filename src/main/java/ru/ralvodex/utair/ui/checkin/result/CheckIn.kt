/*
 * Groups the check-in result screen contract: the View emits user and lifecycle intents as
 * Observables and renders a ViewState, Params names the passengers and segments, and Router builds
 * the navigation actions as functions.
 */
package ru.ralvodex.utair.ui.checkin.result

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.asyncbooking.PaymentUrls
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface CheckIn {

    interface View : UtairMviView<ViewState> {
        fun viewAttachIntent(): Observable<Unit>

        fun checkInSuccessAcknowledgeIntent(): Observable<Unit>

        /**
         * Emits a Boolean outcome each time a sirena payment result is obtained.
         */
        fun sirenaPaymentResultObtainedIntent(): Observable<Boolean>
    }

    /**
     * Holds the passenger uids and segment ids that the check-in result refers to.
     */
    data class Params(
        val passengerUids: List<String>,
        val segmentIds: List<String>)

    data class ViewState(
        val contentLoadingError: ErrorViewDesc?,
        val showProgressBar: Boolean,
        val isViewAttached: Boolean,
        val showSuccessMessage: Boolean,
        val showSuccessWithFailedServicesMessage: Boolean,
        val flightNumbers: List<String>,
        val boardingPassFetchError: ErrorViewDesc?
    ) {
        // Keeps only isViewAttached and flightNumbers
        fun clearTransientState() = copy(
            contentLoadingError = null,
            showProgressBar = false,
            showSuccessMessage = false,
            showSuccessWithFailedServicesMessage = false,
            boardingPassFetchError = null
        )
    }

    /**
     * Each method returns a () -> Unit action, so the caller decides when to invoke it.
     */
    interface Router {

        fun routeToOrderServiceListScreen(orderId: String): () -> Unit

        /**
         * Takes the PaymentUrls used to build the payment web view route.
         */
        fun routeToPaymentWebView(paymentUrls: PaymentUrls): () -> Unit

        fun routeToBookingSearchScreen(): () -> Unit

        fun routeToMainScreen(): () -> Unit

        fun routeToServicesReceivingFailedScreen(): () -> Unit
    }

}
