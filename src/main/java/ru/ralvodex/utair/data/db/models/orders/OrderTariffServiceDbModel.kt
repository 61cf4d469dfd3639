/*
 * Holds one stored tariff service row and its sqldelight factory. Each row is tied to an order by
 * orderId and carries its tariff's code and names alongside the service's own code, name, value
 * and status.
 */
package ru.ralvodex.utair.data.db.models.orders

/**
 * A row in an sqldelight database representing an order tariff service
 */
data class OrderTariffServiceDbModel(
    val orderId: String,
    val code: String,
    val name: String,
    val value: String?,
    val status: Int,
    val tariffCode: String,
    val tariffName: String,
    val tariffName2: String?,
    val isForwardDirection: Boolean,
    val fareCode: String?) : OrderTariffServiceDbSqlDelightModel {
    companion object {
        private val creator: OrderTariffServiceDbSqlDelightModel.Creator<OrderTariffServiceDbModel>
                = OrderTariffServiceDbSqlDelightModel.Creator(::OrderTariffServiceDbModel)

        /**
         * Takes only the creator, with no column adapters, since every column here is a plain
         * string, int or boolean.
         */
        val FACTORY: OrderTariffServiceDbSqlDelightModel.Factory<OrderTariffServiceDbModel>
                = OrderTariffServiceDbSqlDelightModel.Factory(creator)
    }
}
