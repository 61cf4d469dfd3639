/*
 * Turns a boarding-pass database row, read through the SqlDelight-generated
 * BoardingPassDbSqlDelightModel interface, into an immutable Kotlin data class. The companion's
 * FACTORY pairs a Creator, which builds the data class from decoded column values, with column
 * adapters that turn stored values into LocalDateTime and BoardingPassServiceType. Rows read
 * through FACTORY come back as BoardingPassDbModel instances, with a missing service type already
 * filled in.
 */
package ru.ralvodex.utair.data.db.models.boardingpasses

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.adapters.BoardingPassServiceTypeAdapter
import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassServiceType

/**
 * Each constructor property backs the matching property of BoardingPassDbSqlDelightModel.
 * departureTime and arrivalTime are non-null while the other times are nullable. serviceType is
 * non-null here even though the creator receives it as nullable.
 */
data class BoardingPassDbModel(
    val id: String,
    val passengerId: String,
    val passengerParentId: String?,
    val segmentId: String,

    val barcode2dMsg: String?,
    val pnr: String?,
    val departurePortCodeLat: String?,
    val arrivalPortCodeLat: String?,
    val departurePortName: String?,
    val arrivalPortName: String?,

    val departureCityName: String?,
    val arrivalCityName: String?,

    val passengerFullName: String?,
    val passengerLastName: String?,
    val passengerDocumentNumber: String?,
    val firstSeatNumberLat: String?,
    val luggageWeight: Int?,

    val departureTime: LocalDateTime,
    val boardingOpenTime: LocalDateTime?,
    val boardingCloseTime: LocalDateTime?,
    val arrivalTime: LocalDateTime,

    val airlineLat: String?,
    val flightNumber: String?,
    val gate: String?,
    val eticketNumber: String?,
    val userId: String?,
    val isCreatedByGuest: Boolean,

    val arrivalTimeUtc: LocalDateTime?,
    val rloc: String?,
    val isPriorityBoarding: Boolean,

    val brandLat: String?,
    val serviceType: BoardingPassServiceType
) : BoardingPassDbSqlDelightModel {

    companion object {
        /**
         * The five LocalDateTimeColumnAdapter arguments match the five LocalDateTime columns
         * (departureTime, boardingOpenTime, boardingCloseTime, arrivalTime, arrivalTimeUtc), in
         * the order the generated Factory takes them. Adding or removing a date column means
         * changing this list as well.
         */
        val FACTORY = BoardingPassDbSqlDelightModel.Factory<BoardingPassDbModel>(
            creator,
            LocalDateTimeColumnAdapter, LocalDateTimeColumnAdapter,
            LocalDateTimeColumnAdapter, LocalDateTimeColumnAdapter,
            LocalDateTimeColumnAdapter,
            BoardingPassServiceTypeAdapter)

        /**
         * This property is a getter with no backing field, so reading it while FACTORY initializes
         * above works. A plain initialized val declared here would still be null at that point,
         * because companion properties initialize top to bottom. Each read builds a new Creator
         * object.
         */
        private val creator: BoardingPassDbSqlDelightModel.Creator<BoardingPassDbModel>
            get() = object : BoardingPassDbSqlDelightModel.Creator<BoardingPassDbModel> {
                // Parameter names and order follow the generated Creator interface, where the row
                // id arrives as _id.
                override fun create(
                    _id: String,
                    passengerId: String,
                    passengerParentId: String?,
                    segmentId: String,
                    barcode2dMsg: String?,
                    pnr: String?,
                    departurePortCodeLat: String?,
                    arrivalPortCodeLat: String?,
                    departurePortName: String?,
                    arrivalPortName: String?,
                    departureCityName: String?,
                    arrivalCityName: String?,
                    passengerFullName: String?,
                    passengerLastName: String?,
                    passengerDocumentNumber: String?,
                    firstSeatNumberLat: String?,
                    luggageWeight: Int?,
                    departureTime: LocalDateTime,
                    boardingOpenTime: LocalDateTime?,
                    boardingCloseTime: LocalDateTime?,
                    arrivalTime: LocalDateTime,
                    airlineLat: String?,
                    flightNumber: String?,
                    gate: String?,
                    eticketNumber: String?,
                    userId: String?,
                    isCreatedByGuest: Boolean,
                    arrivalTimeUtc: LocalDateTime?,
                    rloc: String?,
                    isPriorityBoarding: Boolean,
                    brandLat: String?,
                    serviceType: BoardingPassServiceType?
                ): BoardingPassDbModel {
                    // The arguments are positional and mirror the constructor order. Many
                    // neighbouring parameters share the type String?, so swapping two of them,
                    // such as departurePortName and arrivalPortName, still compiles but stores
                    // each value in the wrong field.
                    return BoardingPassDbModel(
                        _id, passengerId, passengerParentId, segmentId,
                        barcode2dMsg, pnr, departurePortCodeLat, arrivalPortCodeLat,
                        departurePortName, arrivalPortName,
                        departureCityName, arrivalCityName,
                        passengerFullName, passengerLastName, passengerDocumentNumber,
                        firstSeatNumberLat, luggageWeight,
                        departureTime, boardingOpenTime, boardingCloseTime, arrivalTime,
                        airlineLat, flightNumber, gate, eticketNumber, userId, isCreatedByGuest,
                        arrivalTimeUtc, rloc, isPriorityBoarding,
                        brandLat,
                        // a missing service type falls back to Standard
                        serviceType ?: BoardingPassServiceType.Standard)
                }
            }
    }
}
