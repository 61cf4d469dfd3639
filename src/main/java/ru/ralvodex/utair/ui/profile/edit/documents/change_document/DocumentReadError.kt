/*
 * Partial state holding the failure from loading the document or its type.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

data class DocumentReadError(val error: Throwable) : PartialState()
