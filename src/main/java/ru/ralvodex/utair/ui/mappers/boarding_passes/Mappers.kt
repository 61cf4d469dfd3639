/*
 * Converts boarding passes between domain and UI models and builds a UI group of passes. The group
 * mapper calls the single-pass mapper on each pass, looking up its paid-seat flag by pass id and
 * giving it the group's upgrade. Mapping back to the domain does not pass the paid-seat flag or
 * the upgrade, so those two values are lost on a round trip.
 */
package ru.ralvodex.utair.ui.mappers.boarding_passes

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassGroup
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassGroupUi
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

/**
 * Arguments are positional, so they must follow BoardingPassUi's constructor order exactly.
 * isPaidSeat and upgrade sit between isCreatedByGuest and serviceType.
 */
fun BoardingPass.toUiModel(
    isPaidSeat: Boolean,
    upgrade: Upgrade?
) = BoardingPassUi(
    id, passengerId, passengerParentId, segmentId,
    barcode, pnr, rloc, departurePortCode, arrivalPortCode,
    departurePortName, arrivalPortName,
    departureCityName, arrivalCityName, passengerFullName, passengerLastName,
    passengerDocumentNumber, seatNumber, departureTime,
    arrivalTime,
    arrivalTimeUtc,
    boardingOpenTime,
    boardingCloseTime, airCompanyCode, flightNumber, gate, ticketNumber,
    userId, isCreatedByGuest, isPaidSeat, upgrade, serviceType
)

fun BoardingPassUi.toDomainModel(): BoardingPass {
    return BoardingPass(
        id,
        passengerId,
        passengerParentId,
        segmentId,
        barcode,
        pnr,
        rloc,
        departurePortCode,
        arrivalPortCode,
        departurePortName,
        arrivalPortName,
        departureCityName,
        arrivalCityName,
        passengerFullName,
        passengerLastName,
        passengerDocumentNumber,
        seatNumber,
        departureTime,
        arrivalTime,
        arrivalTimeUtc,
        boardingOpenTime,
        boardingCloseTime,
        airCompanyCode,
        flightNumber,
        gate,
        ticketNumber,
        userId,
        isCreatedByGuest,
        serviceType
    )
}

/**
 * A pass id with no entry in paidSeatPassIds counts as unpaid. For example, pass id 7 with no map
 * entry gets isPaidSeat false. A null passes list stays null.
 */
fun BoardingPassGroup.toUiModel(): BoardingPassGroupUi {
    return BoardingPassGroupUi(
        segment = this.segment,
        passes = this.passes?.map { boardingPass ->
            boardingPass.toUiModel(paidSeatPassIds[boardingPass.id] ?: false, upgrade = upgrade)
        },
        order = this.order,
        passengerUids = this.passengerUids
    )
}
