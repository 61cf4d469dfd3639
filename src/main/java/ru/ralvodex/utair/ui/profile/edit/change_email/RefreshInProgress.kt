/*
 * Partial state marking that a refresh has started, with no data.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

class RefreshInProgress : PartialState()
