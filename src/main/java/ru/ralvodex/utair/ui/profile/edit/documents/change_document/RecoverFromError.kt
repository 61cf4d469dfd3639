/*
 * Partial state for an error recover action; it closes the screen after a load failure.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

data class RecoverFromError(private val errorDesc: ErrorViewDesc) : PartialState()
