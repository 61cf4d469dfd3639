package ru.ralvodex.utair.ui.profile.signup.fill_avatar

/**
 * Partial state carrying the throwable from a failed avatar upload.
 */
private data class UploadError(val throwable: Throwable): PartialState()
