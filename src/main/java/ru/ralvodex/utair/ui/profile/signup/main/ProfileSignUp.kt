/*
 * Contract for sign-up: the View emits consent changes as strings and submit events carrying phone
 * and consent, and renders ViewState; Router hands back navigation to SMS confirmation.
 */
package ru.ralvodex.utair.ui.profile.signup.main

import io.reactivex.Observable
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface ProfileSignUp {

    interface View : UtairMviView<ViewState> {
        fun consensusAcceptChanged(): Observable<String>
        fun signUpIntent(): Observable<SubmitEvent>
    }

    data class SubmitEvent(val phone: String, val consensusAccepted: Boolean)

    data class ViewState(
        val phone: String,
        val showValidationError: Boolean,
        val showProgressBar: Boolean,
        val isSendFeedbackButtonEnabled: Boolean,
        val signUpError: ErrorViewDesc?,
        val signUpErrorCount: Int,
        val showConsensusAcceptValidationError: Boolean
    ) {
        /**
         * Clears only the one-shot validation, progress and error flags; phone, button state,
         * error count and consent error carry over.
         */
        fun clearTransientState(): ViewState {
            return copy(showValidationError = false, showProgressBar = false, signUpError = null)
        }
    }

    interface Router {
        /**
         * Returns a deferred action; navigation happens only when the caller invokes it.
         */
        fun routeToSmsConfirmAction(phone: String, tag: String): () -> Unit
    }
}
