/*
 * Stores and queries document-history passengers by converting between domain models and the
 * persistence layer's database models; each method passes its work straight to the injected
 * persistence.
 */
package ru.ralvodex.utair.data.repositories.documenthistory

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.data.db.persistense.documenthistory.DocHistoryPassengerPersistence
import ru.ralvodex.utair.data.mappers.documenthistory.toDatabaseModel
import ru.ralvodex.utair.data.mappers.documenthistory.toDomainModel
import ru.ralvodex.utair.domain.models.documenthistory.DocHistoryPassenger
import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository

class DocHistoryRepositoryImpl(
    private val persistence: DocHistoryPassengerPersistence
) : DocHistoryRepository {

    override fun put(passenger: DocHistoryPassenger) {
        persistence.put(passenger.toDatabaseModel())
    }

    override fun getAll(
        minBirthDate: LocalDate,
        maxBirthDate: LocalDate,
        allowedDocTypeCodes: Set<String>
    ): List<DocHistoryPassenger> {
        // Filtering by the birth-date range and allowed document type codes happens inside
        // persistence; here each returned row is only mapped to the domain model, in the order
        // persistence returns them.
        return persistence
            .getAll(minBirthDate, maxBirthDate, allowedDocTypeCodes)
            .map { it.toDomainModel() }
    }

    override fun removeByDocumentNumber(documentNumber: String) {
        persistence.removeByDocumentNumber(documentNumber)
    }
}
