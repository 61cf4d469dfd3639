/*
 * Partial state marking a phone change as running, with no data.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

internal class ChangeInProgress : PartialState()
