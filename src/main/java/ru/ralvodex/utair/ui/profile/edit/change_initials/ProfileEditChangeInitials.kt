/*
 * Contract for the screen that edits a user's initials and birthday. The view emits field edits
 * and submit events, each pairing the form with the originally loaded data. The router supplies
 * the navigation done after saving. The view state holds the loaded data plus transient errors and
 * progress.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

import io.reactivex.Observable

import ru.ralvodex.utair.data.db.models.profile.UserInitials
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.profile.models.ProfileField

interface ProfileEditChangeInitials {
  interface View : UtairMviView<ViewState> {
    fun continueButtonClickIntent(): Observable<SubmitEvent>
    fun fieldChangedIntent(): Observable<ProfileField>
  }

  interface Router {
    fun routeToPersonalDataScreen(): () -> Unit
  }

  data class ViewState(
      val initialData: UserInitials?,
      val profileSaveError: ErrorViewDesc?,
      val validationErrors: Map<ProfileField, Int>,
      val showProgressBar: Boolean,
      val contentLoadingError: ErrorViewDesc?
  ) {
    /**
     * Keeps only the loaded data; the presenter calls this before every reduction step.
     */
    fun clearTransientState() = copy(
        profileSaveError = null,
        validationErrors = mapOf(),
        showProgressBar = false,
        contentLoadingError = null)

  }

  data class SubmitEvent(
      val formData: UserInitials,
      val initialData: UserInitials?
  )
}
