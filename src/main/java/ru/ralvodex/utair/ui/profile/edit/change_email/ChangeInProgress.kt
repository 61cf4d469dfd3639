/*
 * Partial state marking an email change as underway, carrying no data.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

class ChangeInProgress : PartialState()
