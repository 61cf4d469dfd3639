/*
 * Marks a started login request, carrying the submitted email or phone.
 */
package ru.ralvodex.utair.ui.profile.login

internal data class RequestInProgress(val emailOrPhone: String) : PartialState()
