/*
 * Partial state carrying the profile that a successful fetch returned.
 */
package ru.ralvodex.utair.ui.profile.main

import ru.ralvodex.utair.data.db.models.profile.UserProfile

data class FetchSuccess(val profileData: UserProfile) : PartialState()
