/*
 * Partial state holding the email that was changed successfully.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

data class ChangeSuccessful(val email: String) : PartialState()
