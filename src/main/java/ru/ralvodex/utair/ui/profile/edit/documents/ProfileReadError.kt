/*
 * Holds the error that ended the profile read stream.
 */
package ru.ralvodex.utair.ui.profile.edit.documents

internal data class ProfileReadError(val error: Throwable) : PartialState()
