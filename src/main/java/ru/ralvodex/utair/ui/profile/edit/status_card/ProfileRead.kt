/*
 * Partial state carrying a successfully read user profile.
 */
package ru.ralvodex.utair.ui.profile.edit.status_card

import ru.ralvodex.utair.data.db.models.profile.UserProfile

internal data class ProfileRead(val data: UserProfile) : PartialState()
