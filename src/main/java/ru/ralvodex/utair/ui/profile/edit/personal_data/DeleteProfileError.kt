/*
 * Partial state for a failed profile deletion; its throwable is private here.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

data class DeleteProfileError(private val error: Throwable) : PartialState()
