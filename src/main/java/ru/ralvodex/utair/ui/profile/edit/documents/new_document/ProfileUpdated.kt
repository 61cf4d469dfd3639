/*
 * Partial state emitted after a successful save; the reducer then returns the router's navigation
 * action.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.new_document

internal class ProfileUpdated : PartialState()
