/*
 * Pairs one stored UserProfile with a list of UserDocument records in a single value.
 */
package ru.ralvodex.utair.ui.profile.models

import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.data.db.models.profile.UserProfile

data class FullUserProfile(
  val profile: UserProfile,
  val documents: List<UserDocument>
)
