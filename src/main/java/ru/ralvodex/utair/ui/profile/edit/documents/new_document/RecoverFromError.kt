/*
 * Partial state for an error-recovery action; the reducer only uses it to clear transient flags.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

internal data class RecoverFromError(private val errorDesc: ErrorViewDesc): PartialState()
