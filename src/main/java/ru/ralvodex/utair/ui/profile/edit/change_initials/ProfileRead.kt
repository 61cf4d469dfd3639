/*
 * Partial state carrying the loaded initials for the view state.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

import ru.ralvodex.utair.data.db.models.profile.UserInitials

data class ProfileRead(val data: UserInitials) : PartialState()
