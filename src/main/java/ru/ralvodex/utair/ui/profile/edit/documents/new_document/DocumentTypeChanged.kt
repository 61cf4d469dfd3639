/*
 * Partial state carrying the document type the user just selected.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais

internal data class DocumentTypeChanged(val docType: DocTypeTais) : PartialState()
