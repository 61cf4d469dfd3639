/*
 * A partial state carrying the read profile and whether an edit is still pending.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

import ru.ralvodex.utair.data.db.models.profile.UserProfile

data class ProfileRead(
        val data: UserProfile,
        val isEditInProgress: Boolean
) : PartialState()
