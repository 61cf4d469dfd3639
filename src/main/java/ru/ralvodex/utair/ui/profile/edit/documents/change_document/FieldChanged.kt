/*
 * Partial state naming an edited form field so that its error is cleared.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

import ru.ralvodex.utair.ui.profile.models.DocumentField

data class FieldChanged(val field: DocumentField) : PartialState()
