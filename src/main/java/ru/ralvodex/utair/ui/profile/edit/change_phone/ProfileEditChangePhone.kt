/*
 * Declares the change-phone screen's contract. A Router hands back deferred navigation actions. A
 * View exposes user intents as observables and renders a ViewState. The ViewState type includes a
 * reset helper.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

import android.support.annotation.StringRes
import io.reactivex.Observable
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface ProfileEditChangePhone {

    interface Router {
        /**
         * Both methods return a lambda instead of navigating, so the caller chooses when the
         * navigation runs.
         */
        fun routeToMainProfileScreen(): () -> Unit
        fun routeToPhoneConfirmScreen(phoneNumber: String): () -> Unit
    }

    interface View : UtairMviView<ViewState> {
        fun phoneFieldChangedIntent(): Observable<Unit>
        fun changePhoneIntent(): Observable<String>
        fun phoneChangeConfirmSuccessIntent(): Observable<Unit>
    }

    data class ViewState(
            val showProgressBar: Boolean,
            @StringRes val validationErrorMessage: Int?,
            val contentLoadingError: ErrorViewDesc?
    ) {
        /**
         * Resets every field, e.g. (true, someStringRes, someError) becomes (false, null, null).
         */
        fun clearTransientState() =
                copy(showProgressBar = false, validationErrorMessage = null, contentLoadingError = null)
    }
}
