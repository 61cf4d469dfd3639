package ru.ralvodex.utair.data.db.models.orders

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter

/**
 * A row of order_passengers: one passenger of a stored order. The parameters follow the table's
 * column order, because FACTORY passes this constructor as the row creator.
 */
data class OrderPassengerDbModel(
    val orderId: String,
    val orderRLoc: String,
    val passengerId: String,
    val firstName: String?,
    val lastName: String?,
    val middleName: String?,
    val birthday: LocalDateTime?,
    val documentNumber: String?,
    val documentCountryCode: String?,
    val documentType: String?,
    val ticketNumber: String?,
    val ticketPassengerId: String?
) : OrderPassengerDbSqlDelightModel {
    companion object {
        val FACTORY = OrderPassengerDbSqlDelightModel.Factory(::OrderPassengerDbModel, LocalDateTimeColumnAdapter)
    }
}
