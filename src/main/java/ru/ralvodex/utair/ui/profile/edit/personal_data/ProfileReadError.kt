/*
 * A partial state wrapping the Throwable from a failed profile read.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

data class ProfileReadError(
        val error: Throwable
) : PartialState()
