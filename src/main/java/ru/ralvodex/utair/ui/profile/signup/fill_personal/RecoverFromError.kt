/*
 * Error-screen recover action; the reducer only resets the progress bar and the save error.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

data class RecoverFromError(private val error: ErrorViewDesc?) : PartialState()
