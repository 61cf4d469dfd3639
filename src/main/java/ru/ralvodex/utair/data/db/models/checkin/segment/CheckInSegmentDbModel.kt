/*
 * Describes one checkin_segment row. FACTORY wires its constructor and time adapters into the row
 * Factory, so rows read from the table become instances of this class.
 */
package ru.ralvodex.utair.data.db.models.checkin.segment

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.data.db.models.checkindata.CheckInSegmentDbSqlDelightModel

/**
 * A row of checkin_segment. The parameters follow the table's column order, because FACTORY
 * passes this constructor as the row creator.
 */
data class CheckInSegmentDbModel(
    val id: String,
    val rloc: String,
    val flightNumber: String,
    val flightNumberFull: String,
    val airCompanyCode: String,
    val departureTime: LocalDateTime,
    val arrivalTime: LocalDateTime,
    val departurePortCode: String,
    val departurePortName: String,
    val departureCityCode: String,
    val departureCityName: String,
    val arrivalPortCode: String,
    val arrivalPortName: String,
    val arrivalCityCode: String,
    val arrivalCityName: String,
    val isVisaRequired: Boolean,
    val departureTimeUtc: LocalDateTime?,
    val duration: Long,
    val vehicleName: String?,
    val vehicleDetailUrl: String?
) : CheckInSegmentDbSqlDelightModel {
    companion object {
        /**
         * Three LocalDateTimeColumnAdapter instances are passed, matching the class's three
         * LocalDateTime fields, including the nullable departureTimeUtc. The Factory is built
         * once, on first use of the companion, and then shared.
         */
        val FACTORY = CheckInSegmentDbSqlDelightModel.Factory(
            ::CheckInSegmentDbModel,
            LocalDateTimeColumnAdapter,
            LocalDateTimeColumnAdapter,
            LocalDateTimeColumnAdapter
        )
    }
}
