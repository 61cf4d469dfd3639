/*
 * Partial state that carries the attempt and phone to SMS confirmation.
 */
package ru.ralvodex.utair.ui.profile.signup.main

internal data class SignUpSuccess(val attemptId: String, val phone: String) : PartialState()
