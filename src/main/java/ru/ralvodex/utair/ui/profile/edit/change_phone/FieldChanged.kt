/*
 * Partial state signalling an edit of the phone field, with no data.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

internal class FieldChanged : PartialState()
