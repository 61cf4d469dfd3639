package ru.ralvodex.utair.ui.profile.edit.documents.new_document

import ru.ralvodex.utair.ui.profile.models.DocumentField

/**
 * Returns the same map when the field has no error. Otherwise returns a copy without it, e.g.
 * {A=1, B=2}.clearError(A) gives {B=2}.
 */
private fun Map<DocumentField, Int>.clearError(field: DocumentField): Map<DocumentField, Int> {
    if (contains(field)) {
        return minus(field)
    }
    return this
}
