/*
 * The description is private, so outside code reaches it only through equals, hashCode and
 * toString.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_document

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

data class RecoverFromError(private val errorDesc: ErrorViewDesc) : PartialState()
