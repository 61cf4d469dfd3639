/*
 * Defines the contract for the change-email screen. ViewState is what the view renders, Router
 * hands out navigation as deferred actions, and View exposes user input as Observables. The
 * controller in this package implements both Router and View.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

import io.reactivex.Observable

import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface ProfileEditChangeEmail {

    /**
     * validationErrorMessage is a string resource id that the controller resolves while rendering;
     * null clears the field error.
     */
    data class ViewState(
            val validationErrorMessage: Int?,
            val showProgressBar: Boolean,
            val contentLoadingError: ErrorViewDesc?) {
        /**
         * Drops the one-shot fields, so a derived state does not carry old errors or a spinner
         * forward.
         */
        fun clearTransientState(): ViewState = copy(
                validationErrorMessage = null,
                showProgressBar = false,
                contentLoadingError = null)
    }

    interface Router {

        /**
         * Returns a lambda instead of navigating, so the caller chooses when the navigation runs.
         */
        fun routeToEmailConfirmScreen(email: String): () -> Unit

        fun routeToMainProfileScreen(): () -> Unit
    }

    interface View : UtairMviView<ViewState> {

        fun emailFieldChangedIntent(): Observable<Unit>

        fun confirmEmailIntent(): Observable<String>

        fun emailChangeConfirmSuccessIntent(): Observable<Unit>
    }
}
