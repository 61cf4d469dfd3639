/*
 * Partial state carrying the error of a failed initials save.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

data class ProfileUpdateFailed(val error: Throwable) : PartialState()
