/*
 * Update variant carrying the Throwable from a failed profile update.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_document

data class ProfileUpdateFailed(val error: Throwable) : PartialState()
