package ru.ralvodex.utair.ui.booking.documents

import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.ui.models.PassengerDocuments

/**
 *  Describes action which [DocumentsController] should perform on passanger's documents data
 *  Computed by [SaveDocumentsHelper.getSaveAction]
 *  if [type] is [AskPermissionToUpdate] then [existingProfileDocument] must not be null
 * **/
data class SaveDocumentAction(
        val type: Type,
        val document: PassengerDocuments,
        val existingProfileDocument: UserDocument? = null
) {

    /**
     * Type of action to perform on passanger's documents data
     *
     * @see [SaveToHistory] save document data in booking history, but don't save it to user's profile
     * @see [AskPermissionToUpdate] document data must be compared with user's profile data -
     * is this document is already exists in profile (or probably outdated version of it)?
     * And if it is ,all changes should be applied to profile document
     * @see [AskPermissionToAdd] document data must be compared with user's profile data -
     * is this document is already exists in profile (or probably outdated version of it)?
     * And if not, user should be asked if document should be added to profile
     * @see [DoNothing] if there is this exact document in profile- this action wil be computed
     */
    enum class Type {
        /**
         * SaveToHistory is used for guests and for passengers who don't match the profile.
         * AskPermissionToAdd means there is a match but no profile document. AskPermissionToUpdate
         * and DoNothing both carry the profile document that was found.
         */
        SaveToHistory, AskPermissionToUpdate, AskPermissionToAdd, DoNothing
    }
}
