/*
 * Partial state carrying attempt id and channel after successful login.
 */
package ru.ralvodex.utair.ui.profile.login

data class LoginSuccess(val attemptId: String, val channel: String) : PartialState()
