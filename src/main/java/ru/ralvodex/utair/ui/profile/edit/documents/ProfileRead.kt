/*
 * Holds one combined read: the documents, their names by type code, the upload flag and the
 * completeness flag.
 */
package ru.ralvodex.utair.ui.profile.edit.documents

import ru.ralvodex.utair.data.db.models.profile.UserDocument

internal data class ProfileRead(
    val documents: List<UserDocument>,
    val documentNames: Map<String, String>,
    val isEditInProgress: Boolean,
    val allPossibleDocumentsFilled: Boolean
) : PartialState()
