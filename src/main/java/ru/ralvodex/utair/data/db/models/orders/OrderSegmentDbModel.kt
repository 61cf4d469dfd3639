/*
 * Holds one stored order segment row and the means to create and read it. A new segment is built
 * through the secondary constructor, which derives the id by plain concatenation of order id,
 * departure city code, arrival city code and airline code. For example, orderId "A1" with "MOW",
 * "LED" and "UT" gives "A1MOWLEDUT". Rows read back from the database go through FACTORY, which
 * pairs a creator with three LocalDateTimeColumnAdapter arguments that convert the date-time
 * columns. Flight number, times and port codes play no part in the derived id.
 */
package ru.ralvodex.utair.data.db.models.orders

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter

/**
 * A row in an sqldelight database representing an order segment
 */
data class OrderSegmentDbModel(
    val id: String,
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
    val direction: String,
    val internalId: String?,
    val checkInCloseTime: LocalDateTime?,
    val checkInIsOpen: Boolean?,
    val flightTimeSeconds: Long,
    val isStandBySegment: Boolean?,
    val standByGenericText: String?
) : OrderSegmentDbSqlDelightModel {
    /**
     * A new segment's id is built from its order, route and airline.
     */
    constructor(
        orderId: String,
        departurePortCode: String,
        departurePortName: String,
        departureCityCode: String,
        departureCityName: String,
        departureTime: LocalDateTime,
        arrivalPortCode: String,
        arrivalPortName: String,
        arrivalCityCode: String,
        arrivalCityName: String,
        arrivalTime: LocalDateTime,
        airCompanyCode: String,
        flightNumber: String,
        direction: String,
        internalId: String?,
        checkInCloseTime: LocalDateTime?,
        checkInIsOpen: Boolean?,
        flightTimeSeconds: Long,
        isStandBySegment: Boolean?,
        standByGenericText: String?
    ) : this(
        createUniqueSegmentId(orderId, departureCityCode, arrivalCityCode, airCompanyCode),
        orderId, departurePortCode, departurePortName, departureCityCode, departureCityName,
        departureTime, arrivalPortCode, arrivalPortName, arrivalCityCode, arrivalCityName,
        arrivalTime, airCompanyCode, flightNumber, direction, internalId, checkInCloseTime,
        checkInIsOpen, flightTimeSeconds, isStandBySegment, standByGenericText
    )

    /**
     * Keeps the creator and factory as single shared instances, built once when the companion is
     * first initialised.
     */
    companion object {
        // A constructor reference used as the Creator, so the generated mapping code gets a
        // function that turns a row's column values into an OrderSegmentDbModel. It stays private
        // because only FACTORY uses it.
        private val creator: OrderSegmentDbSqlDelightModel.Creator<OrderSegmentDbModel> =
            OrderSegmentDbSqlDelightModel.Creator(::OrderSegmentDbModel)

        /**
         * Three adapters, one for each LocalDateTime column: departure_time, arrival_time and the
         * nullable check_in_close_time.
         */
        val FACTORY: OrderSegmentDbSqlDelightModel.Factory<OrderSegmentDbModel> = OrderSegmentDbSqlDelightModel.Factory(
            creator,
            LocalDateTimeColumnAdapter,
            LocalDateTimeColumnAdapter,
            LocalDateTimeColumnAdapter
        )
    }
}


/**
 * unique id for a segment
 */
private fun createUniqueSegmentId(
     orderId: String,
     departureCityCode: String,
     arrivalCityCode: String,
     airCompanyCode: String): String = orderId + departureCityCode + arrivalCityCode + airCompanyCode
