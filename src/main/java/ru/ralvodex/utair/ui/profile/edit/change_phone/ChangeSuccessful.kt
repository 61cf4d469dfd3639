/*
 * Partial state carrying the phone number of a successful change.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

internal data class ChangeSuccessful(val phoneNumber: String) : PartialState()
