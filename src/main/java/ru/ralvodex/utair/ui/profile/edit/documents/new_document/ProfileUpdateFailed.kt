/*
 * Partial state carrying the error thrown while saving the new document.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

internal data class ProfileUpdateFailed(val error: Throwable) : PartialState()
