/*
 * Defines the contract of the personal-data editing screen: an immutable ViewState that the view
 * draws, the user intents the view exposes as RxJava Observables, and a Router whose navigation
 * comes back as a deferred lambda. Because View extends UtairMviView with this ViewState, a single
 * state type flows into rendering while the intent streams flow out.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

import android.net.Uri
import io.reactivex.Observable
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface ProfileEditPersonalData {

    /**
     * Null profile fields mean the value is absent and is shown with a placeholder. The boolean
     * flags and the error descriptors drive progress indicators, confirmation panels and one-shot
     * messages.
     */
    data class ViewState(
        val avatarUrl: String?,
        val lastName: String?,
        val firstName: String?,
        val birthday: LocalDate?,
        val gender: Gender?,
        val email: String?,
        val phoneNumber: String?,
        val isPhoneConfirmRequired: Boolean,
        val isEmailConfirmRequired: Boolean,
        val isProfileFillRequired: Boolean,
        val subscribeToNews: Boolean,
        val profileUpdatedAt: LocalDateTime?,
        val isProfileEditsAllowed: Boolean,
        val showLogoutProgressBar: Boolean,
        val showAvatarProgressBar: Boolean,
        val profileReadError: ErrorViewDesc?,
        val profileEditError: ErrorViewDesc?,
        val profileLogoutError: ErrorViewDesc?,
        val profileRefreshError: ErrorViewDesc?,
        val avatarUploadError: ErrorViewDesc?,
        val deleteProfileInProgress: Boolean,
        val showDeleteProfileFail: Boolean,
        val showPersonalDataNotFilledMessage: Boolean
    ) {
        // Resets progress bars and one-shot errors
        fun clearTransientState(): ViewState {
            // Only the two progress flags and the five error descriptors are reset.
            // deleteProfileInProgress, showDeleteProfileFail and showPersonalDataNotFilledMessage
            // pass through copy unchanged.
            return copy(
                showLogoutProgressBar = false,
                showAvatarProgressBar = false,
                profileReadError = null,
                profileEditError = null,
                profileLogoutError = null,
                profileRefreshError = null,
                avatarUploadError = null
            )
        }
    }

    /**
     * Each method returns a stream of one kind of user action. The Unit streams report only that
     * the action happened.
     */
    interface View : UtairMviView<ViewState> {
        fun subscribeFlagChangeIntent(): Observable<Boolean>
        fun logoutIntent(): Observable<Unit>
        fun deleteProfileIntent(): Observable<Unit>
        fun avatarImageSelectedIntent(): Observable<Uri>
        fun phoneChangeConfirmSuccessIntent(): Observable<Unit>
        fun skipDeleteFailIntent(): Observable<Unit>
        fun skipPersonalDataNotFilledMessage(): Observable<Unit>
    }

    interface Router {
        /**
         * Returns the navigation as a lambda instead of performing it, so the caller chooses when
         * it runs by invoking the result.
         */
        fun routeToMainScreen() : () -> Unit
    }


}
