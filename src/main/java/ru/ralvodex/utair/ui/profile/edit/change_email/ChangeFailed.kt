/*
 * Partial state carrying the error from a failed email change.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

data class ChangeFailed(val error: Throwable) : PartialState()
