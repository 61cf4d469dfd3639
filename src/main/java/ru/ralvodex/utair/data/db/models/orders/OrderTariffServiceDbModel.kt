package ru.ralvodex.utair.data.db.models.orders

/**
 * A row in an sqldelight database representing an order tariff service
 */
class OrderTariffServiceDbModel(
    orderId: String,
    code: String,
    name: String,
    scope: String?,
    order_type: Int,
    tariff_code: String,
    tariff_name: String,
    tariff_scope: String?,
    is_for_whole_order: Boolean,
    segment_service_id: String?) : OrderTariffServiceDbSqlDelightModel {
    companion object {
        private val creator: OrderTariffServiceDbSqlDelightModel.Creator<OrderTariffServiceDbModel>
                = OrderTariffServiceDbSqlDelightModel.Creator(::OrderTariffServiceDbModel)

        /**
         * Only the creator is passed. Every column here is a String, Int or Boolean, so no column
         * adapter is needed.
         */
        val FACTORY: OrderTariffServiceDbSqlDelightModel.Factory<OrderTariffServiceDbModel>
                = OrderTariffServiceDbSqlDelightModel.Factory(creator)
    }
}
