/*
 * Declares the contract for the new-document screen. The view supplies continue, document-type and
 * field-change intents and renders ViewState, and the router supplies the action that returns to
 * the document list. ViewState holds per-field validation errors, the document types that cannot
 * be chosen, visibility flags for optional fields, and one-shot progress and error flags.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

import io.reactivex.Observable

import kotlin.Unit

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.profile.models.DocumentField
import ru.ralvodex.utair.ui.profile.models.DocumentModel

interface ProfileEditNewDocument {

    interface View : UtairMviView<ViewState> {
        fun continueButtonClickIntent(): Observable<DocumentModel>
        fun documentTypeChangedIntent(): Observable<DocTypeTais>
        fun fieldChangedIntent(): Observable<DocumentField>
    }

    interface Router {
        fun routeToDocumentListScreen(): () -> Unit
    }

    data class ViewState(
            val validationErrors: Map<DocumentField, Int>,
            val notSelectableDocumentTypes: Set<String>,
            val showCountry: Boolean,
            val showExpireDate: Boolean,
            val showNameFields: Boolean,
            val showProgressBar: Boolean,
            val saveError: ErrorViewDesc?,
            val showNonUniqueDocumentError: Boolean
    ) {
        /**
         * Resets only the one-shot flags, keeping errors, unselectable types and field visibility.
         */
        fun clearTransientState(): ViewState =
                copy(
                        saveError = null,
                        showNonUniqueDocumentError = false,
                        showProgressBar = false
                )

    }

}
