/*
 * Partial state holding rejected email-or-phone input and its error string resource id.
 */
package ru.ralvodex.utair.ui.profile.login

data class ValidationError(val emailOrPhone: String, val errorDescriptionResId: Int) : PartialState()
