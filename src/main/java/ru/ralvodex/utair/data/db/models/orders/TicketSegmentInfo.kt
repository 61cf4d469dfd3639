/*
 * Holds one flight segment of an order as a SegmentInfoModel row, and its factory builds these
 * rows with the constructor as creator plus column adapters for the date-time and Direction
 * columns.
 */
package ru.ralvodex.utair.data.db.models.orders

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.adapters.DirectionColumnAdapter
import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.domain.models.common.Direction

data class TicketSegmentInfo(
    private val id: Long,
    val orderId: String,
    val departurePortCode: String,
    val departurePortName: String,
    val departureCityCode: String,
    val departureCityName: String,
    val departureTime: LocalDateTime,
    val arrivalPortCode: String,
    val arrivalPortName: String,
    val arrivalCityCode: String,
    val arrivalCityName: String,
    val arrivalTime: LocalDateTime,
    val airCompanyCode: String,
    val flightNumber: String,
    val direction: Direction,
    val internalId: String?,
    val checkInCloseTime: LocalDateTime?
) : SegmentInfoModel {
    companion object {
        /**
         * This is a getter, so each access builds a new Factory. The adapters follow the
         * constructor's adapted columns in order: departureTime, arrivalTime, direction, then the
         * nullable checkInCloseTime.
         */
        val FACTORY: SegmentInfoModel.Factory<TicketSegmentInfo>
            get() = SegmentInfoModel.Factory(
                SegmentInfoModel.Creator(::TicketSegmentInfo),
                LocalDateTimeColumnAdapter,
                LocalDateTimeColumnAdapter,
                DirectionColumnAdapter(),
                LocalDateTimeColumnAdapter
            )
    }
}
