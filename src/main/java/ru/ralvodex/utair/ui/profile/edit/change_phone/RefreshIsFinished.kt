/*
 * Partial state holding an optional Throwable, null unless one is passed.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

internal data class RefreshIsFinished(val error: Throwable? = null) : PartialState()
