package ru.ralvodex.utair.ui.booking.document_adapters

import ru.ralvodex.utair.ui.booking.documents.models.DocumentsScreenData
import ru.ralvodex.utair.ui.models.PassengerDocuments

/**
 * Provides the documents screen data for a passenger and stores the passenger's updated documents
 */
interface PassengerDocumentsAdapter {

    fun getDocumentsScreenData(passengerId: String): DocumentsScreenData

    /**
     * Replaces the stored documents of the passenger with the given id.
     */
    fun updateDocuments(passengerId: String, documents: PassengerDocuments)

}
