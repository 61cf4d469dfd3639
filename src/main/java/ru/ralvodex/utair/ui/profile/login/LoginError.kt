/*
 * Partial state wrapping the throwable from a failed login attempt.
 */
package ru.ralvodex.utair.ui.profile.login

data class LoginError(val error: Throwable) : PartialState()
