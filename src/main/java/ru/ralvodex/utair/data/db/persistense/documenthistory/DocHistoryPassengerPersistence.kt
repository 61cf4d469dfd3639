/*
 * Declares storage for the passenger document history: saving one passenger, reading passengers by
 * birth-date range and allowed document types, and deleting by document number.
 */
package ru.ralvodex.utair.data.db.persistense.documenthistory

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.data.db.models.documenthistory.DocHistoryPassengerDbModel

interface DocHistoryPassengerPersistence {

    fun put(passenger: DocHistoryPassengerDbModel)

    fun getAll(minBirthDate: LocalDate, maxBirthDate: LocalDate, allowedDocTypeCodes: Set<String>): List<DocHistoryPassengerDbModel>

    fun removeByDocumentNumber(documentNumber: String)
}
