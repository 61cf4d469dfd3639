/*
 * Partial state pairing a fetch error with the profile data previously stored in the database.
 */
package ru.ralvodex.utair.ui.profile.main

import ru.ralvodex.utair.data.db.models.profile.UserProfile

data class FetchFailedWithNetworkError(val cachedProfileData: UserProfile, val error: Throwable): PartialState()
