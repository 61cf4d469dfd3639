package ru.ralvodex.utair.data.mappers.boardingpasses

import ru.ralvodex.utair.core.util.applyOffsetAndConvertToUtc
import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.data.db.models.boardingpasses.BoardingPassDbModel
import ru.ralvodex.utair.data.mappers.ModelMapException
import ru.ralvodex.utair.domain.models.isGuest
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassServiceType
import ru.ralvodex.utair.network.models.BoardingPassListGetResponse
import timber.log.Timber

/**
 * userId is copied into every record built here, and isGuest(userId) sets isCreatedByGuest for
 * each of them, so all records from one call share the same owner flags. Passes from every booking
 * end up in one flat list.
 */
fun BoardingPassListGetResponse.toDatabasePassModelList(
    userId: String?
): List<BoardingPassDbModel> {

    // A segment also matches when the flight number is one of its "ЮТ" marketing flights
    fun BoardingPassListGetResponse.SegmentOuter.hasMarketingFlight(flightNumber: String?): Boolean {
        // The !! holds because the caller runs this only on segments that passed the null flight
        // number filter, and that filter needs a non-null segment. A missing marketing list gives
        // false.
        return segment!!.marketingFlights
            ?.flight
            ?.filter { it.aircompanyCode == "ЮТ" }
            ?.any { it.flightNumber == flightNumber }
            ?: false
    }

    // Works on one pass with the segment already picked for it. The record keeps both ids, so the
    // same passenger on two segments yields two records.
    fun BoardingPassListGetResponse.PassOuter.toDatabaseModel(
        segmentOuter: BoardingPassListGetResponse.SegmentOuter
    ): BoardingPassDbModel? {

        if (id == null) Timber.e("boarding pass id is missing")
        if (segmentOuter.segment == null) Timber.e("boarding pass segment info is missing")

        // Returns null when either the pass id or the segment is missing. The log lines above only
        // report this. The record id joins the passenger and segment ids, e.g. "P1" + "S7" gives
        // "P1S7". arrivalTimeUtc stays null unless the arrival city offset is known. New records
        // start without priority boarding or brand.
        return id?.let { passengerId ->
            segmentOuter.segment?.let { segment ->
                BoardingPassDbModel(
                    id = passengerId + segment.id,
                    passengerId = passengerId,
                    passengerParentId = parentId,
                    segmentId = segment.id!!,
                    barcode2dMsg = boardingPass?.barcode2dMsg,
                    pnr = boardingPass?.pnr,
                    departurePortCodeLat = boardingPass?.departurePortCodeLat,
                    arrivalPortCodeLat = boardingPass?.arrivalPortCodeLat,
                    departurePortName = boardingPass?.departurePortName,
                    arrivalPortName = boardingPass?.arrivalPortName,
                    departureCityName = boardingPass?.departureCityName,
                    arrivalCityName = boardingPass?.arrivalCityName,
                    passengerFullName = boardingPass?.passengerFullName,
                    passengerLastName = boardingPass?.passengerLastName,
                    passengerDocumentNumber = boardingPass?.passengerDocumentNumber,
                    firstSeatNumberLat = boardingPass?.firstSeatNumberLat,
                    luggageWeight = boardingPass?.luggageWeight,
                    departureTime = segment.departureTime!!,
                    boardingOpenTime = boardingPass?.boardingOpenTime,
                    boardingCloseTime = boardingPass?.boardingCloseTime,
                    arrivalTime = segment.arrivalTime!!,
                    airlineLat = boardingPass?.airlineLat,
                    flightNumber = boardingPass?.flightNumber,
                    gate = boardingPass?.gate,
                    eticketNumber = boardingPass?.ticketNumber,
                    userId = userId,
                    isCreatedByGuest = isGuest(userId),
                    arrivalTimeUtc = boardingPass?.arrivalCityUtcOffset?.let { it ->
                        segment.arrivalTime!!.applyOffsetAndConvertToUtc(it)
                    },
                    rloc = segmentOuter.rloc,
                    isPriorityBoarding = false,
                    brandLat = null,
                    serviceType = boardingPass?.boardingPassServiceType?.extractBoardingPassServiceType()
                        ?: BoardingPassServiceType.Standard
                )
            }
        }

    }

    // A missing data list, like a missing pass or segment list below, goes to throwInDebug with an
    // empty list as its fallback value, so that part of the mapping can go on with no items.
    return (data ?: throwInDebug(ModelMapException("boarding pass data is missing"), emptyList()))
        .flatMap { bookingInfo ->
            val boardingPasses = bookingInfo.boardingPasses
                ?: throwInDebug(ModelMapException("boarding pass list is missing"), emptyList())
            val segments = bookingInfo.segments
                ?: throwInDebug(ModelMapException("boarding pass segment list is missing"), emptyList())

            // mapNotNull drops passes that have no matching segment and passes for which
            // toDatabaseModel returns null, so the result can be shorter than the input.
            boardingPasses.mapNotNull { passOuter ->
                val flightNumber = passOuter.boardingPass?.flightNumber
                // Segments without a flight number are skipped, then the first one in list order
                // that matches is taken. Example: pass flight "123" and segments [A: "456" with ЮТ
                // marketing flight "123", B: "123"] picks A, because A comes first and matches
                // through its marketing flight.
                val segmentOuter = segments
                    .filterNot { it.segment?.flightNumber == null }
                    .firstOrNull {
                        it.segment!!.flightNumber == flightNumber || it.hasMarketingFlight(
                            flightNumber
                        )
                    }

                // An unmatched pass is logged with its id and left out, rather than failing the
                // whole list.
                if (segmentOuter == null) {
                    Timber.e("Found null outer segment data for boarding pass ${passOuter.id}, skipping this boarding pass")
                    null
                } else {
                    passOuter.toDatabaseModel(segmentOuter)
                }
            }
        }
}

/**
 * Matches these exact lowercase strings. Any other value, such as "premium", falls back to
 * Standard, as does a missing type in the caller.
 */
private fun String.extractBoardingPassServiceType(): BoardingPassServiceType {
    return when(this) {
        "carryon_10" -> BoardingPassServiceType.CarryOn
        "standard" -> BoardingPassServiceType.Standard
        "business" -> BoardingPassServiceType.Business
        else -> BoardingPassServiceType.Standard
    }
}

fun BoardingPassDbModel.toDomainModel(): BoardingPass {
    // Used for fields the domain model needs as text. The empty string is the fallback passed to
    // throwInDebug.
    fun throwOrEmptyIfMissing(fieldName: String): String {
        return throwInDebug(
            ModelMapException("$fieldName is missing"),
            ""
        )
    }

    // When there is no pnr, "NONPNR" is used. Missing airline and flight number become "". The
    // rloc is copied as is.
    return BoardingPass(
        id = id,
        passengerId = passengerId,
        passengerParentId = passengerParentId,
        segmentId = segmentId,
        barcode = barcode2dMsg,
        pnr = pnr ?: "NONPNR",
        rloc = rloc,
        departurePortCode = departurePortCodeLat
            ?: throwOrEmptyIfMissing("departurePortCode"),
        arrivalPortCode = arrivalPortCodeLat
            ?: throwOrEmptyIfMissing("arrivalPortCodeLat"),
        departurePortName = departurePortName
            ?: throwOrEmptyIfMissing("departurePortName"),
        arrivalPortName = arrivalPortName
            ?: throwOrEmptyIfMissing("arrivalPortName"),
        departureCityName = departureCityName
            ?: throwOrEmptyIfMissing("departureCityName"),
        arrivalCityName = arrivalCityName
            ?: throwOrEmptyIfMissing("arrivalCityName"),
        passengerFullName = passengerFullName
            ?: throwOrEmptyIfMissing("passengerFullName"),
        passengerLastName = passengerLastName
            ?: throwOrEmptyIfMissing("passengerLastName"),
        passengerDocumentNumber = passengerDocumentNumber,
        seatNumber = firstSeatNumberLat,
        departureTime = departureTime,
        arrivalTime = arrivalTime,
        arrivalTimeUtc = arrivalTimeUtc,
        boardingOpenTime = boardingOpenTime,
        boardingCloseTime = boardingCloseTime,
        airCompanyCode = airlineLat ?: "",
        flightNumber = flightNumber ?: "",
        gate = gate,
        ticketNumber = eticketNumber,
        userId = userId,
        isCreatedByGuest = isCreatedByGuest,
        serviceType = serviceType
    )
}
