/*
 * Update variant carrying the document type the user newly selected.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_document

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais

data class DocumentTypeChanged(val docType: DocTypeTais) : PartialState()
