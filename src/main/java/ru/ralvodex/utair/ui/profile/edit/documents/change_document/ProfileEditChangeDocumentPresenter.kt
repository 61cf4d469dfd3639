package ru.ralvodex.utair.ui.profile.edit.documents.change_document

import ru.ralvodex.utair.ui.profile.models.DocumentField

/**
 * Returns this map unchanged when the field has no error, otherwise a copy without it.
 */
internal fun Map<DocumentField, Int>.clearError(field: DocumentField) =
    if (containsKey(field) == true) {
        this - field
    } else this
