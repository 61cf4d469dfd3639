/*
 * Partial state reporting that the user edited one document field.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

import ru.ralvodex.utair.ui.profile.models.DocumentField

internal data class FieldChanged(val field: DocumentField): PartialState()
