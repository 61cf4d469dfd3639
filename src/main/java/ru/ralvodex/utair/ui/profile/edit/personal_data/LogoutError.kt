/*
 * Partial state carrying the throwable from a failed logout attempt here.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

data class LogoutError(val error: Throwable) : PartialState()
