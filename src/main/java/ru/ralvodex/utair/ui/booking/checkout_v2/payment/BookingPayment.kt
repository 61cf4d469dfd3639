/*
 * Declares the MVI contract for the payment screen: its view state, a view that emits when the web
 * view payment finishes, and a router whose methods return actions to be run later.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import io.reactivex.Observable

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface BookingPayment {

    data class ViewState(
            val showProgressBar: Boolean,
            val contentLoadingError: ErrorViewDesc?,
            val isBackButtonDisabled: Boolean
    ) {
        /**
         * Only the content loading error is cleared; the progress and back button flags carry
         * over.
         */
        fun clearTransientState() = copy(contentLoadingError = null)
    }

    interface View : UtairMviView<ViewState> {
        fun webViewPaymentFinishedIntent(): Observable<Int>
    }

    interface Router {
        /**
         * Each router method returns a () -> Unit instead of navigating at once, so the caller
         * chooses when to invoke it.
         */
        fun openPaymentWebView(url: String, requestMethod: String, body: String): () -> Unit
        fun finishWithError(paymentMethod: PaymentMethodTypeUM, error: Throwable): () -> Unit
        fun finishWithCancel(paymentMethod: PaymentMethodTypeUM): () -> Unit
        fun finish(withResult: Boolean): () -> Unit
    }
}
