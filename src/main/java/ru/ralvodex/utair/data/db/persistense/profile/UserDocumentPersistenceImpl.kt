/*
 * Rewrites a user's documents in SQLite. It runs Delete_all bound to the userId, then
 * Insert_or_replace once per document, all inside one BriteDatabase transaction. Changes are kept
 * only if markSuccessful is reached before end().
 */
package ru.ralvodex.utair.data.db.persistense.profile

import com.squareup.sqlbrite3.BriteDatabase
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.data.db.models.profile.UserDocumentDbSqlDelightModel

class UserDocumentPersistenceImpl(
        private val briteDatabase: BriteDatabase
) : UserDocumentPersistence {

    override fun replaceAll(userId: String, documents: List<UserDocument>) {
        val transaction = briteDatabase.newTransaction()
        try {
            UserDocumentDbSqlDelightModel.Delete_all(briteDatabase.writableDatabase).run {
                bind(userId)
                briteDatabase.executeUpdateDelete(table, this)
            }

            UserDocumentDbSqlDelightModel.Insert_or_replace(briteDatabase.writableDatabase, UserDocument.FACTORY).run {
                // LocalDateTime.now() is read separately for each document, so rows in one batch
                // may get slightly different times; userId is bound last here, not first.
                documents.forEach { doc ->
                    bind(LocalDateTime.now(), doc.number, doc.type, doc.firstName, doc.lastName, doc.countryCode, doc.countryName, doc.expireDate, userId)
                    briteDatabase.executeInsert(table, this)
                }
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }
}
