/*
 * Partial state signalling a finished or skipped save; it routes back to the list.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

class ProfileUpdated : PartialState()
