/*
 * Sealed base for the code-confirmation partial states, letting a when over them be exhaustive.
 */
package ru.ralvodex.utair.ui.profile.login_code_confirm

sealed class PartialState
