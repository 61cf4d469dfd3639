/*
 * Partial state that carries a failed sign-up's error into the reducer.
 */
package ru.ralvodex.utair.ui.profile.signup.main

internal data class SignUpFailed(val error: Throwable) : PartialState()
