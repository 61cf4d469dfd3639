/*
 * Partial state carrying the per-field validation errors found before a save attempt.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

import ru.ralvodex.utair.ui.profile.models.DocumentField

internal data class ValidationFailed(val errors: Map<DocumentField, Int>) : PartialState()
