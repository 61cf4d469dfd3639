package ru.ralvodex.utair.data.db.models.orders

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter

/**
 * A row in an sqldelight database representing an order segment
 */
class OrderSegmentDbModel(
    order_segment_id: String,
    orderId: String,
    departure_port_code: String,
    departure_port_name: String,
    departure_city_code: String,
    departure_city_name: String,
    departure_time: LocalDateTime,
    arrival_port_code: String,
    arrival_port_name: String,
    arrival_city_code: String,
    arrival_city_name: String,
    arrival_time: LocalDateTime,
    airCompanyCode: String,
    flight_number: String,
    direction: String,
    air_company_name: String?,
    departure_parsed_date: LocalDateTime?,
    is_past_segment: Boolean?,
    segment_number: Long,
    is_0g: Boolean?,
    pnr: String?
) : OrderSegmentDbSqlDelightModel {
    companion object {
        /**
         * The constructor reference must keep the generated creator's parameter order and types,
         * since the constructor itself is passed as the row creator.
         */
        private val creator: OrderSegmentDbSqlDelightModel.Creator<OrderSegmentDbModel> =
            OrderSegmentDbSqlDelightModel.Creator(::OrderSegmentDbModel)

        /**
         * Three adapters, one for each LocalDateTime column: departure_time, arrival_time and the
         * nullable departure_parsed_date.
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
