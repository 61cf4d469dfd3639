/*
 * Declares the contract between the documents screen's presenter, its view and its router. The
 * view switches between loading and content, shows validation and save errors, and asks whether to
 * add or update a profile document. The router opens the fill-history and status card suggestion
 * screens and closes the screen.
 */
package ru.ralvodex.utair.ui.booking.documents

import com.hannesdorfmann.mosby3.mvp.MvpView
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryParams
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.validation.DocumentsValidationError

interface DocumentsMvp {

    interface View : MvpView {

        fun initPersonalInfoController()

        fun setFillHistoryButtonVisible(visible: Boolean)

        fun setStatusCardNumber(statusCardNumber: String?)

        fun switchToContent()

        fun switchToLoadingState()

        fun showValidationError(error: DocumentsValidationError)

        /**
         * Takes the profile document that the entered documents would replace, so the dialog can
         * offer to apply the changes to it.
         */
        fun showUpdateProfileConfirmationDialog(
                profileDocument: UserDocument,
                documents: PassengerDocuments
        )

        fun showAddToProfileConfirmationDialog(
                documents: PassengerDocuments
        )

        fun showDocumentsSaveError()
    }

    interface Router {

        fun openFillHistoryScreen(params: FillHistoryParams)

        fun openStatusCardSuggestionsScreen(fromText: String?)

        /**
         * The value defaults to null, so callers can close the screen without passing a result.
         */
        fun finishSelection(value: Int? = null)
    }
}
