/*
 * Partial state carrying the throwable from a failed avatar upload attempt.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

data class AvatarUploadError(val error: Throwable) : PartialState()
