/*
 * Partial state carrying the throwable; as a data class, it compares by that throwable.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_avatar

data class UploadError(val throwable: Throwable): PartialState()
