/*
 * A partial state wrapping the Throwable from a failed profile refresh.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

data class ProfileRefreshError(
        val error: Throwable
) : PartialState()
