/*
 * Partial state emitted when the user picks a different document type.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais

data class DocumentTypeChanged(val docType: DocTypeTais) : PartialState()
