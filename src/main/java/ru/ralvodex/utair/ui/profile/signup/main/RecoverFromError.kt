/*
 * Partial state that clears the error after an error-view action.
 */
package ru.ralvodex.utair.ui.profile.signup.main

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

internal data class RecoverFromError(private val errorDesc: ErrorViewDesc) : PartialState()
