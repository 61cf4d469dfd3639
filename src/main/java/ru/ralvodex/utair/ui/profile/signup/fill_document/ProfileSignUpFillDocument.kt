/*
 * Defines the MVI contract for the sign-up step that fills in a travel document. The View exposes
 * three intent streams: document type picks, single field edits and continue clicks. SubmitEvent
 * pairs the starting document with the edited one. ViewState carries the validation errors, which
 * sections to show, progress and the save error. Router supplies the navigation action.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_document

import io.reactivex.Observable

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.profile.models.DocumentField
import ru.ralvodex.utair.ui.profile.models.DocumentModel

interface ProfileSignUpFillDocument {

  interface View : UtairMviView<ProfileSignUpFillDocument.ViewState> {
    fun documentTypeChangedIntent(): Observable<DocTypeTais>
    fun fieldChangedIntent(): Observable<DocumentField>
    fun continueButtonClickIntent(): Observable<SubmitEvent>
  }

  data class SubmitEvent(
    private val initialData: DocumentModel?,
    val data: DocumentModel
  ) {
    /**
     * Always true when initialData is null, because data can never be null; otherwise it relies on
     * DocumentModel equality.
     */
    val isDataChanged: Boolean
      get() = initialData != data
  }

  data class ViewState(
    val initialData: DocumentModel?,
    val validationErrors: Map<DocumentField, Int>,
    val showCountry: Boolean,
    val showExpireDate: Boolean,
    val showNameFields: Boolean,
    val showProgressBar: Boolean,
    val saveError: ErrorViewDesc?
  )

  interface Router {
    /**
     * Returns an action rather than navigating, so navigation happens only when the caller invokes
     * the returned function.
     */
    fun routeToFillSummaryScreen(): () -> Unit
  }
}
