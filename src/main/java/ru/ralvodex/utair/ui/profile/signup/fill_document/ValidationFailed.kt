/*
 * Update variant carrying validation results keyed by document field.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_document

import ru.ralvodex.utair.ui.profile.models.DocumentField

data class ValidationFailed(val errors: Map<DocumentField, Int>) : PartialState()
