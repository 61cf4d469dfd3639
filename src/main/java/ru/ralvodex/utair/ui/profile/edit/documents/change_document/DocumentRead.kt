/*
 * Partial state carrying the loaded document, together with its type, for editing.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

import ru.ralvodex.utair.ui.profile.models.DocumentModel

data class DocumentRead(val document: DocumentModel) : PartialState()
