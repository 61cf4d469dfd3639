/*
 * Defines the documents edit screen's contract: an immutable ViewState that an MVI view renders,
 * and one intent stream that emits each UserDocument the user asks to delete. The two error flags
 * are one-shot and are reset through clearTransientState.
 */
package ru.ralvodex.utair.ui.profile.edit.documents

import io.reactivex.Observable
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.ui.mvi.UtairMviView

interface ProfileEditDocuments {
    data class ViewState(
        val documents: List<UserDocument>,
        val visaDocuments: List<UserDocument>,
        val documentNames: Map<String, String>,
        val hiddenDocumentNumbers: Set<String>,
        val isProfileEditsAllowed: Boolean,
        val showProfileReadError: Boolean,
        val showDocumentDeleteError: Boolean,
        val isAddDocumentEnabled: Boolean
    ) {
        /**
         * Returns a copy with both error flags false and every other field kept, so an error set
         * once does not carry into states derived from it.
         */
        fun clearTransientState(): ViewState {
            return copy(
                showProfileReadError = false,
                showDocumentDeleteError = false
            )
        }
    }

    interface View : UtairMviView<ViewState> {
        fun deleteDocumentIntent(): Observable<UserDocument>
    }
}
