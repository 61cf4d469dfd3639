/*
 * Partial state signalling that a document with the same number and type is already stored.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

internal class NonUniqueDocumentEntered : PartialState()
