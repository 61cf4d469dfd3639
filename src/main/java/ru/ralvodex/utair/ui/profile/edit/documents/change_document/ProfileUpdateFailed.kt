/*
 * Partial state carrying the error from a failed document save request.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

data class ProfileUpdateFailed(val error: Throwable) : PartialState()
