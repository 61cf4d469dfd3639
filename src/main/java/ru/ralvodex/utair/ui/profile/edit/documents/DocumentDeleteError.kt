/*
 * Partial state pairing the UserDocument whose deletion failed with its Throwable.
 */
package ru.ralvodex.utair.ui.profile.edit.documents

import ru.ralvodex.utair.data.db.models.profile.UserDocument

data class DocumentDeleteError(val document: UserDocument, val error: Throwable) : PartialState()
