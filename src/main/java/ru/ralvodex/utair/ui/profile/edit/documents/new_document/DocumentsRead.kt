/*
 * Partial state with the document type strings the user cannot pick again.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

internal data class DocumentsRead(val notSelectableDocumentTypes: Set<String>) : PartialState()
