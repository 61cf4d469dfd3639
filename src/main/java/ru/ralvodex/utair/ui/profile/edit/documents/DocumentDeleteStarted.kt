/*
 * Partial state naming the UserDocument whose deletion has just begun.
 */
package ru.ralvodex.utair.ui.profile.edit.documents

import ru.ralvodex.utair.data.db.models.profile.UserDocument

data class DocumentDeleteStarted(val document: UserDocument) : PartialState()
