/*
 * Partial state for a finished upgrade: app check-in permission plus optional booking search
 * params.
 */
package ru.ralvodex.utair.ui.booking_v2.upgrade

import ru.ralvodex.utair.domain.models.checkin.BookingSearchParams

data class UpgradeFinished(
    val allowAppCheckin: Boolean,
    val bookingSearchParams: BookingSearchParams? = null
) : PartialState()
