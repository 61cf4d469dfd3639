/*
 * Interface for the check-in state that the repositories in this package read and write. It holds
 * the current booking search response, per-segment prepaid and selected seats, selected passenger
 * uids, status cards, the contact email and a boarding-pass email flag.
 */
package ru.ralvodex.utair.data.repositories.checkin

import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.profile.StatusCardLevel
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.network.models.PassengerRegisterInfo

interface CheckInDataAdapter {

    fun getCheckInInfo(
        segmentId: String,
        passengerUid: String,
        withoutPlaces: Boolean
    ): PassengerRegisterInfo

    fun getStatusCard(passengerUid: String): Pair<String?, StatusCardLevel?>?

    var isBoardingPassEmailSendPerformed: Boolean

    fun getPrepaidSeats(segmentId: String): Map<String, SeatPosition>

    fun getSelectedSeats(segmentId: String): Map<String, SeatPosition>

    fun getSelectedPassengerUids(): Set<String>

    /**
     * Must be set, for example by CheckInDataRepositoryImpl.initFromStorage, before the
     * repositories read segments or passengers from it.
     */
    var searchResponse: BookingSearchResponse

    fun setOrderDescriptor(orderDescriptor: OrderDescriptor)

    fun getContactEmail(): String?

    val isContactEmailRequestedFromUser: Boolean
}
