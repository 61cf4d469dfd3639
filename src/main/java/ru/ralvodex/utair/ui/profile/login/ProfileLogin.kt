/*
 * Defines the login screen's MVI contract: the view exposes user intents as RxJava observables,
 * the router returns deferred navigation lambdas for the caller to invoke, and ViewState holds
 * everything rendered.
 */
package ru.ralvodex.utair.ui.profile.login

import io.reactivex.Observable
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface ProfileLogin {

    /**
     * Carries the raw text typed into the single email-or-phone field.
     */
    data class SubmitEvent(val emailOrPhone: String)

    interface View : UtairMviView<ViewState> {
        fun loginIntent(): Observable<SubmitEvent>
        fun signUpIntent(): Observable<Unit>
        fun sendFeedbackIntent(): Observable<Unit>
        fun loginSuccessDelayEndedIntent(): Observable<Unit>
    }

    interface Router {
        /**
         * Returns a lambda; nothing navigates until the caller invokes it.
         */
        fun routeToEmailConfirmAction(attemptId: String, channel: String): () -> Unit
        fun routeToSmsConfirmAction(attemptId: String, channel: String): () -> Unit
        fun routeToSignUpAction(): () -> Unit
        fun routeToSendFeedbackAction(): () -> Unit
    }

    data class ViewState(
        val inputFieldValue: String,
        val showProgressIndicator: Boolean,
        val showLoginSuccess: Boolean,
        val isSendFeedbackButtonEnabled: Boolean,
        val loginSuccessAttemptId: String?,
        val loginSuccessChannel: String?,
        val validationErrorMessage: Int?,
        val loginErrorMessage: ErrorViewDesc?,
        val loginErrorCount: Int
    ) {
        /**
         * Resets progress, success flag and both messages; input, feedback flag, attempt data and
         * error count carry over unchanged.
         */
        fun clearTransientState(): ViewState {
            return copy(
                showProgressIndicator = false,
                showLoginSuccess = false,
                validationErrorMessage = null,
                loginErrorMessage = null
            )
        }
    }
}
