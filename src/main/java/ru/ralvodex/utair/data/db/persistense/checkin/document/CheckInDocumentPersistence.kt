/*
 * Saves one check-in document record, overwriting any conflicting row.
 */
package ru.ralvodex.utair.data.db.persistense.checkin.document

import ru.ralvodex.utair.data.db.models.checkin.document.CheckInDocumentDbModel

interface CheckInDocumentPersistence {
    fun insertOrReplace(item: CheckInDocumentDbModel)
}
