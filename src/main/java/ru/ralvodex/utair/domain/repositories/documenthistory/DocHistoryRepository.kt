/*
 * Declares storage of document-history passengers, with put, removal by document number and
 * filtered reads.
 */
package ru.ralvodex.utair.domain.repositories.documenthistory

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.documenthistory.DocHistoryPassenger

interface DocHistoryRepository {
    /**
     * The defaults cover the full LocalDate range from MIN to MAX and pass an empty docNumList.
     */
    fun getAll(start: LocalDate = LocalDate.MIN, end: LocalDate = LocalDate.MAX, docNumList: Set<String> = emptySet()): List<DocHistoryPassenger>
    fun put(item: DocHistoryPassenger)
    fun removeByDocumentNumber(value: String)
}
