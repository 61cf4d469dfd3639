package ru.ralvodex.utair.data.db.models.profile

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter

/**
 * A row of user_documents: a document stored in the user's profile. The constructor follows the
 * table's column order, since the row creator passes the columns by position.
 */
data class UserDocument(
    val updatedAt: LocalDateTime,
    val number: String,
    val type: String,
    val firstName: String?,
    val lastName: String?,
    val countryCode: String?,
    val countryName: String?,
    val expireDate: LocalDateTime?,
    val userId: String
) : UserDocumentDbSqlDelightModel {
    companion object {
        val FACTORY = UserDocumentDbSqlDelightModel.Factory(::UserDocument, LocalDateTimeColumnAdapter, LocalDateTimeColumnAdapter)
    }
}
