/*
 * Partial state ending a refresh, with an optional error, null by default.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

data class RefreshIsFinished(val error: Throwable? = null): PartialState()
