/*
 * Partial state reporting a failed phone change, holding its error.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

internal data class ChangeFailed(val error: Throwable) : PartialState()
