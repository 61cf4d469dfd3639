/*
 * Partial state holding a nullable error description, which is private to the class.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_avatar

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

data class RecoverFromError(private val error: ErrorViewDesc?) : PartialState()
