/*
 * Update variant carrying the one document field the user edited.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_document

import ru.ralvodex.utair.ui.profile.models.DocumentField

data class FieldChanged(val field: DocumentField) : PartialState()
