/*
 * Holds the check-in state as one immutable value: booking search response and parameters,
 * selected passenger ids, draft and prepaid seat maps, passenger documents, status card data, the
 * services order, and email and warning flags. Every field has a default, so CheckInData() is an
 * empty state.
 */
package ru.ralvodex.utair.ui.checkin.common

import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.profile.StatusCardLevel
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.models.PassengerDocuments

/**
 * Being a data class, copy() gives an altered state and leaves the existing instance unchanged.
 */
data class CheckInData(
    val bookingSearchResponse: BookingSearchResponse? = null,
    val bookingSearchParams: BookingSearchParams? = null,
    val selectedPassengerIds: Set<String> = emptySet(),
    val selectedSeatsDraft: Map<String, Map<String, SeatPosition>> = emptyMap(),
    val prepaidSeats: Map<String, Map<String, SeatPosition>> = emptyMap(),
    val documentsInfo: Map<String, PassengerDocuments> = emptyMap(),
    val statusCardInfo: Map<String, Pair<String?, StatusCardLevel?>> = emptyMap(),
    val servicesOrderDescriptor: OrderDescriptor? = null,
    val visaNotRequiredWarningShown: Boolean = false,
    val contactEmail: String? = null,
    val isContactEmailRequestedFromUser: Boolean = false,
    val isBoardingPassEmailSendPerformed: Boolean = false
)
