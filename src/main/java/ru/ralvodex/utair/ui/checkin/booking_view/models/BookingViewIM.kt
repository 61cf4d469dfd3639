/*
 * Holds the booking view's input as one immutable value: search segments and passengers, plus
 * string-keyed sets and maps of passenger states. It also carries the check-in deadline and flags
 * for which buttons and sections to show.
 */
package ru.ralvodex.utair.ui.checkin.booking_view.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.checkin.BaggageBrand
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.network.models.BookingSearchResponse

/**
 * As a data class, the private properties still count in equals, hashCode and copy, even though
 * callers outside cannot read them.
 */
data class BookingViewIM(
        val segments: List<BookingSearchResponse.Segment>,
        val passengers: List<BookingSearchResponse.Passenger>,
        val linkedPassengerIds: Map<String, String>,
        val selectedPassengerIds: Set<String>,
        val userEmail: String?,
        val documentFillRequiredPassengerIds: Set<String>,
        val airportOnlyCheckInPassengerIds: Set<String>,
        val refusedCheckInPassengerIds: Set<String>,
        private val statusCardNotSpecifiedPassengerIds: Set<String>,
        val cardStatusNumbers: Map<String, String?>,
        val checkInCloseTime: LocalDateTime,
        val showCloseButton: Boolean,
        val showGetBoardingPassButton: Boolean,
        val showUserEmailSection: Boolean,
        val upgrade: Upgrade?,
        private val orderId: String?,
        val baggageBrand: BaggageBrand?
)
