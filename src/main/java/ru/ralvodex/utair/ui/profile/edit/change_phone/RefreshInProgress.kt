/*
 * Partial state with no fields; its type alone is the signal.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

internal class RefreshInProgress() : PartialState()
