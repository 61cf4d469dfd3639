/*
 * Partial state wrapping the Throwable raised when checking the entered code failed.
 */
package ru.ralvodex.utair.ui.profile.login_code_confirm

data class CodeCheckError(val error: Throwable) : PartialState()
