/*
 * PartialState carrying a BookingSummary and a UserProfile that may be null, and data-class
 * equality compares both.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BookingSummary

data class DataUpdated(
        val summary: BookingSummary,
        val userProfile: UserProfile?
) : PartialState()
