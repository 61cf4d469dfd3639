/*
 * Adapts the shared check-in cache to the repository layer. Reads take the current snapshot with
 * get(), and writes go through update with a data-class copy, so unrelated cached fields are kept.
 * searchResponse must be stored before searchResponse is read or getCheckInInfo is called, since
 * both assert that it is non-null. getCheckInInfo joins the stored search response with the user's
 * document info, seat drafts and status card number to build one passenger's registration request.
 */
package ru.ralvodex.utair.ui.checkin.common

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.core.util.nullIfEmpty
import ru.ralvodex.utair.data.repositories.checkin.CheckInDataAdapter
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.profile.StatusCardLevel
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.network.models.PassengerRegisterInfo
import ru.ralvodex.utair.ui.models.PassengerVisaStatus
import ru.ralvodex.utair.ui.models.PersonalInfo
import ru.ralvodex.utair.ui.models.VisaInfo

class DefaultCheckInDataAdapter(
    private val dataCache: RxDataCache<CheckInData>
) : CheckInDataAdapter {

    override var searchResponse: BookingSearchResponse
        // Throws if read before a response has been stored.
        get() = dataCache.get().bookingSearchResponse!!
        set(response) {
            // Replaces only the booking response in a copy of the cached data; any drafts,
            // documents and flags already stored stay in place.
            dataCache.update { data -> data.copy(
                bookingSearchResponse = response) }
        }

    override fun getCheckInInfo(
        segmentId: SegmentId,
        passengerUid: PassengerUid,
        isBlindCheckInDoneFromServiceClassPaymentScreen: Boolean
    ): PassengerRegisterInfo {
        // One snapshot is used for every lookup below, so all the values come from the same cached
        // state.
        val checkInData = dataCache.get()
        val bookingSearchResponse = checkInData.bookingSearchResponse!!
        // Throws NoSuchElementException if the segment is absent, while a missing passenger
        // produces the RuntimeException below.
        val segmentResponse = bookingSearchResponse.segments.first { it.id == segmentId }
        val passengerResponses = bookingSearchResponse.passengers[segmentId]
        val passengerResponse = passengerResponses?.firstOrNull { it.uid == passengerUid } ?:
            throw RuntimeException("no passenger with uid $passengerUid in segment $segmentId")

        val passengerDocumentInfo = checkInData.documentsInfo[passengerUid]
        // The document is sent only when the passenger response requires it; without stored
        // personal info it stays null even when it is required.
        val document = if (passengerResponse.isDocumentRequired) {
            passengerDocumentInfo?.personalInfo?.toPassengerDocument()
        } else null
        val visaDocument = if (segmentResponse.isVisaRequired) {
            passengerDocumentInfo?.visaInfo?.toVisaDocument()
        } else null

        val selectedSeat = checkInData.selectedSeatsDraft[segmentId]?.get(passengerUid)

        // A seat chosen in the draft always wins. Example: there is no draft seat, the booked seat
        // is 12A, and hasPrebookedSeat and hasPrepaidSeat are both true, so the result is null.
        val seatNumberToCheckIn = selectedSeat?.seatNumber ?:
            passengerResponse.seatNumber?.takeIf {
                // without a selected seat, the booked seat is used only if it was prebooked and not prepaid
                !passengerResponse.hasPrepaidSeat && passengerResponse.hasPrebookedSeat
            }

        // The blind check-in flag clears the seat even when one was selected. The user-entered
        // status card number is used unless it is null or empty, in which case the number from the
        // passenger response is used.
        return PassengerRegisterInfo(
            id = passengerResponse.sid!!,
            seatNumber = if (isBlindCheckInDoneFromServiceClassPaymentScreen) null else seatNumberToCheckIn,
            phone = null,
            email = null,
            passengerDocument = document,
            passengerVisaDocument = visaDocument,
            ffpRemarks = passengerDocumentInfo?.statusCardNumber?.nullIfEmpty() ?: passengerResponse.statusCardNumber()
        )
    }

    /**
     * Returns an empty map when no seats have been drafted for the segment.
     */
    override fun getSelectedSeats(segmentId: SegmentId): Map<PassengerUid, SeatPosition> {
        return dataCache.get().selectedSeatsDraft[segmentId] ?: emptyMap()
    }

    override fun getSelectedPassengerUids(): Set<PassengerUid> {
        return dataCache.get().selectedPassengerIds
    }

    override fun getPrepaidSeats(segmentId: SegmentId): Map<PassengerUid, SeatPosition> {
        return dataCache.get().prepaidSeats[segmentId] ?: emptyMap()
    }

    /**
     * A null result means no status card info is cached for the passenger; a returned pair can
     * still hold null parts.
     */
    override fun getStatusCard(passengerUid: PassengerUid): Pair<StatusCardNumber?, StatusCardLevel?>? {
        return dataCache.get().statusCardInfo[passengerUid]
    }

    override fun setOrderDescriptor(orderDescriptor: OrderDescriptor) {
        this.dataCache.update { it.copy(servicesOrderDescriptor = orderDescriptor) }
    }

    override fun getContactEmail(): String? {
        return dataCache.get().contactEmail
    }

    override val isContactEmailRequestedFromUser: Boolean
        get() = dataCache.get().isContactEmailRequestedFromUser

    override var isBoardingPassEmailSendPerformed: Boolean
        get() = this.dataCache.get().isBoardingPassEmailSendPerformed
        set(value) {
            this.dataCache.update { it.copy(isBoardingPassEmailSendPerformed = value) }
        }
}

/**
 * Only the HasVisa status produces a document. Every field is asserted non-null, so incomplete
 * visa info throws, and dates become midnight LocalDateTime values.
 */
private fun VisaInfo.toVisaDocument(): PassengerRegisterInfo.VisaDocument? {
    return when (passengerVisaStatus) {
        PassengerVisaStatus.HasVisa -> {
            PassengerRegisterInfo.VisaDocument(
                number = visaNumber!!,
                birthPlace = placeOfBirth!!,
                issuePlace = issuePlace!!,
                issueDate = issueDate!!.atStartOfDay(),
                expiryDate = expireDate!!.atStartOfDay(),
                applicCountryCode = country!!.code
            )
        }
        else -> null
    }
}

/**
 * Empty name and number strings are turned into null, while optional dates become start-of-day
 * timestamps.
 */
private fun PersonalInfo.toPassengerDocument(): PassengerRegisterInfo.Document {
    return PassengerRegisterInfo.Document(
        type = docType?.codeRu,
        issueCountryCode = documentIssueCountryCode,
        expiryDate = documentExpirationDate?.atStartOfDay(),
        number = documentNumber.nullIfEmpty(),
        nationalityCode = citizenshipCountryCode,
        birthDate = birthDate?.atStartOfDay(),
        gender = gender,
        lastName = lastName.nullIfEmpty(),
        firstName = firstName.nullIfEmpty(),
        middleName = middleName.nullIfEmpty()
    )
}

/**
 * Returns null for null or "" input and returns other strings unchanged, including whitespace-only
 * ones.
 */
private fun String?.nullIfEmpty() = if (isNullOrEmpty()) null else this
