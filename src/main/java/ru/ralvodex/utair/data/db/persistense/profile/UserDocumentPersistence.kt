/*
 * Declares swapping one user's stored documents for a new list.
 */
package ru.ralvodex.utair.data.db.persistense.profile

import ru.ralvodex.utair.data.db.models.profile.UserDocument

interface UserDocumentPersistence {
    fun replaceAll(userId: String, documents: List<UserDocument>)
}
