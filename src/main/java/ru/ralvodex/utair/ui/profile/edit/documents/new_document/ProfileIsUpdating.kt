/*
 * Partial state emitted before a save starts, turning the progress bar on.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

internal class ProfileIsUpdating : PartialState()
