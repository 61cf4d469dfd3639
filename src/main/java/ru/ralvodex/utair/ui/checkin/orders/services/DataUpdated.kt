/*
 * Partial state holding a fresh order summary and a user profile that may be null.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderSummary

internal data class DataUpdated(
    val summary: OrderSummary,
    val userProfile: UserProfile?
) : PartialState()
