/*
 * Declares the contract for the change-document screen: the view's three intent streams, the
 * submit payload, the rendered state and the routing back to the document list.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

import io.reactivex.Observable

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.profile.models.DocumentField
import ru.ralvodex.utair.ui.profile.models.DocumentModel

interface ProfileEditChangeDocument {
    interface View : UtairMviView<ViewState> {
        fun continueButtonClickIntent(): Observable<SubmitEvent>
        fun fieldChangedIntent(): Observable<DocumentField>
        fun documentTypeChangedIntent(): Observable<DocTypeTais>
    }

    data class SubmitEvent(
        val initialData: DocumentModel?,
        val data: DocumentModel
    ) {
        /**
         * Relies on data class equality, so a null initialData always counts as changed.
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
        val saveError: ErrorViewDesc?,
        val showProgressBar: Boolean,
        val contentLoadingError: ErrorViewDesc?
    ) {
        /**
         * Drops the one-shot save error, progress flag and load error, while keeping the loaded
         * data, validation errors and visibility flags.
         */
        fun clearTransientState(): ViewState {
            return copy(
                saveError = null,
                showProgressBar = false,
                contentLoadingError = null
            )
        }
    }

    interface Router {
        /**
         * Returns the navigation as a function, which the presenter hands on as a routing action
         * instead of running it itself.
         */
        fun routeToDocumentListScreen(): () -> Unit
    }
}
