/*
 * Callback through which the selection screen returns the chosen document type.
 */
package ru.ralvodex.utair.ui.document_types

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais

interface DocumentTypeSelectionTarget {
  fun onDocumentTypeSelected(docType: DocTypeTais)
}
