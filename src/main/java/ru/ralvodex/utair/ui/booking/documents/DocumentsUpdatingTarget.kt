/*
 * Receives the request id and an optional value when documents selection finishes.
 */
package ru.ralvodex.utair.ui.booking.documents

interface DocumentsUpdatingTarget {

    fun onDocumentsUpdated(requestId: String, documentsHashCode: Int?)
}
