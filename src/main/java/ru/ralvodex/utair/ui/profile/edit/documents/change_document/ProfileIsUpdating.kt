/*
 * Partial state marking a document save in progress; it shows the progress bar.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

class ProfileIsUpdating : PartialState()
