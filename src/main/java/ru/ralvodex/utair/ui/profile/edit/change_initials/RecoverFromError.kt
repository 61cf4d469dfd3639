/*
 * Partial state telling the reducer to clear transient errors after recovery.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

data class RecoverFromError(private val error: ErrorViewDesc?) : PartialState()
