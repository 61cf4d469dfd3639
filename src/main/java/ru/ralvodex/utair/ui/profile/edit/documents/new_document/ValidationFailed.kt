/*
 * Partial state carrying per-field validation errors for the entered document.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

import ru.ralvodex.utair.ui.profile.models.DocumentField

internal data class ValidationFailed(val errors: Map<DocumentField, Int>) : PartialState()
