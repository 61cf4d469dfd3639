/*
 * Defines the contract for the code-confirmation screen. The view emits user actions as RxJava
 * Observables and renders an immutable ViewState. The router supplies navigation actions.
 */
package ru.ralvodex.utair.ui.profile.login_code_confirm

import io.reactivex.Observable
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface ProfileLoginCodeConfirm {

    /**
     * The two credential kinds share the raw text in value, so callers can read it without
     * checking which kind it is.
     */
    sealed class CodeCredential(val value: String) {
        class PhoneOrStatusCardNumber(value: String): CodeCredential(value)
        class Email(value: String): CodeCredential(value)
    }

    /**
     * Persistent fields such as code, errorCount, isSendFeedbackButtonEnabled and subtitleText
     * outlive clearTransientState. The flags and messages are one-shot.
     */
    data class ViewState(
        val code: List<String?>,
        val newDigitIndex: Int,
        val showSendNewCodeDialog: Boolean,
        val showProgressBar: Boolean,
        val showCodeAcceptedMessage: Boolean,
        val codeCheckErrorMessage: ErrorViewDesc?,
        val showNewCodeSentMessage: Boolean,
        val newCodeSendFailedMessage: ErrorViewDesc?,
        val errorCount: Int,
        val isSendFeedbackButtonEnabled: Boolean,
        val subtitleText: String
    ) {
        /**
         * Without this reset, a dialog, message or progress bar would show again on every later
         * render. newDigitIndex becomes -1 here.
         */
        fun clearTransientState() = copy(
            newDigitIndex = -1,
            showSendNewCodeDialog = false,
            showProgressBar = false,
            showCodeAcceptedMessage = false,
            codeCheckErrorMessage = null,
            showNewCodeSentMessage = false,
            newCodeSendFailedMessage = null
        )
    }

    interface View : UtairMviView<ViewState> {
        fun fullCodeEnteredIntent(): Observable<String>
        fun keypadDigitClickedIntent(): Observable<String>
        fun keypadDigitEraseIntent(): Observable<Unit>
        fun sendNewCodeIntent(): Observable<Unit>
        fun sendNewCodeConfirmedIntent(): Observable<Unit>
        fun sendFeedbackIntent(): Observable<Unit>
    }

    interface Router {
        /**
         * Each returns a function that navigates only when invoked, rather than navigating
         * immediately.
         */
        fun routeToNextScreen(): () -> Unit
        fun routeToSendFeedbackScreen(): () -> Unit
    }
}
