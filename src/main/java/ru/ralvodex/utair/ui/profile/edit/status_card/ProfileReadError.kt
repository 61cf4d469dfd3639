/*
 * Partial state carrying the failure raised while reading the profile.
 */
package ru.ralvodex.utair.ui.profile.edit.status_card

internal data class ProfileReadError(val error: Throwable) : PartialState()
