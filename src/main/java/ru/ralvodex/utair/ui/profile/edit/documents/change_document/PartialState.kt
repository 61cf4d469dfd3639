/*
 * Sealed root of the partial states that the presenter's reducer turns into view state.
 */
package ru.ralvodex.utair.ui.profile.edit.documents.change_document

sealed class PartialState
