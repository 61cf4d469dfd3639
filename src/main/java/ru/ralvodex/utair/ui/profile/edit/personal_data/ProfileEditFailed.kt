/*
 * Partial state carrying the throwable from a failed profile edit attempt.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

data class ProfileEditFailed(val error: Throwable) : PartialState()
