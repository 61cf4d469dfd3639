/*
 * Partial state carrying the error description to recover from.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

data class RecoverFromError(private val errorViewDesc: ErrorViewDesc): PartialState()
