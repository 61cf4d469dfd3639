/*
 * Carries the save failure; the reducer turns it into error view details.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

data class ProfileUpdateFailed(val error: Throwable) : PartialState()
