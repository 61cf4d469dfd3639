/*
 * Maps check-in passengers between the booking search response, the database row and the domain
 * Passenger. Network data can be stored as a row or turned straight into a Passenger, and a stored
 * row can later become a Passenger again. Both domain paths build the status card through
 * createStatusCard, using a level the caller supplies.
 */
package ru.ralvodex.utair.data.mappers.checkin.passenger

import ru.ralvodex.utair.data.db.models.checkin.passenger.CheckInPassengerDbModel
import ru.ralvodex.utair.domain.models.checkin.CheckInStatus
import ru.ralvodex.utair.domain.models.checkin.Passenger
import ru.ralvodex.utair.domain.models.profile.StatusCardLevel
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.network.models.isPrepaidSeatStatus

/**
 * Throws NullPointerException if uid, sid, either name, category, check-in status or ticket number
 * is null. The prepaid seat flag is taken from the response as is.
 */
internal fun BookingSearchResponse.Passenger.toDomainModel(
    statusCardNumber: String?,
    statusCardLevel: StatusCardLevel?,
    userUid: String?
): Passenger {
    return Passenger(
        uid = uid!!,
        sid = sid!!,
        firstName = firstName!!,
        lastName = lastName!!,
        category = category!!,
        checkInStatus = checkInStatus!!,
        ticketNumber = ticketNumber!!,
        hasPrepaidSeat = hasPrepaidSeat,
        seatNumber = seatNumber,
        statusCard = createStatusCard(statusCardNumber, statusCardLevel),
        infantId = userUid,
        parentId = parentId
    )
}

/**
 * Only sid, uid, both names and category must be present here; check-in status and ticket number
 * may be stored as null.
 */
internal fun BookingSearchResponse.Passenger.toDatabaseModel(
    rloc: String,
    segmentId: String
): CheckInPassengerDbModel {
    return CheckInPassengerDbModel(
        sid = sid!!,
        uid = uid!!,
        rloc = rloc,
        segmentId = segmentId,
        parentSid = parentId,
        firstName = firstName!!,
        lastName = lastName!!,
        category = category!!,
        statusCardNumber = statusCardNumber(),
        ticketNumber = ticketNumber,
        seatNumber = seatNumber,
        seatStatus = seatStatus,
        checkInStatus = checkInStatus,
        isDocumentRequired = isDocumentRequired,
        birthday = birthDate
    )
}

internal fun CheckInPassengerDbModel.toDomainModel(
    statusCardLevel: StatusCardLevel?,
    userUid: String?
): Passenger {
    // A row saved without a check-in status is read as NotChecked, and that same status feeds the
    // prepaid seat check below.
    val status = checkInStatus ?: CheckInStatus.NotChecked
    // A missing ticket number becomes an empty string. The prepaid flag is not stored; it is
    // recomputed by isPrepaidSeatStatus from seat status, check-in status and seat number.
    return Passenger(
        uid = uid,
        sid = sid,
        firstName = firstName,
        lastName = lastName,
        category = category,
        checkInStatus = status,
        ticketNumber = ticketNumber ?: "",
        hasPrepaidSeat = isPrepaidSeatStatus(seatStatus, status, seatNumber),
        seatNumber = seatNumber,
        statusCard = createStatusCard(statusCardNumber, statusCardLevel),
        infantId = userUid,
        parentId = parentSid,
    )
}

private fun createStatusCard(
    rawNumber: String?,
    statusCardLevel: StatusCardLevel?
): Passenger.StatusCard? {
    // A card exists only when both number and level are known, so a number with a null level gives
    // no card.
    return if (rawNumber == null || statusCardLevel == null) null
    else Passenger.StatusCard(rawNumber, statusCardLevel)
}
