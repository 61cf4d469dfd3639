/*
 * Holds a stored summary of a preauthorized order: route city names, first departure and last
 * arrival times, a round trip flag and a status. Rows are read through FACTORY, which pairs a
 * creator lambda with adapters for the two LocalDateTime columns and the PreauthorizedOrderStatus
 * column. The lambda replaces a null round trip flag with false. So models built through it always
 * carry a non-null roundTrip, even though the property type allows null.
 */
package ru.ralvodex.utair.data.db.models.orders

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.adapters.LocalDateTimeColumnAdapter
import ru.ralvodex.utair.data.db.adapters.orders.PreauthorizedOrderStatusColumnAdapter
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderStatus

data class PreauthorizedOrderDbModel(
    val authOrderId: String,
    val lastName: String?,
    val departureCityName: String,
    val arrivalCityName: String,
    val firstSegmentDepartureTime: LocalDateTime,
    val lastSegmentArrivalTime: LocalDateTime,
    val roundTrip: Boolean?,
    val status: PreauthorizedOrderStatus,
    val statusMessage: String?) : PreauthorizedOrderDbSqlDelightModel {
    companion object {
        /**
         * Declared as a getter, so every access builds a new Creator. FACTORY reads it only once,
         * while the companion is initialised.
         */
        private val creator: PreauthorizedOrderDbSqlDelightModel.Creator<PreauthorizedOrderDbModel>
            get() = PreauthorizedOrderDbSqlDelightModel.Creator {
                authOrderId: String,
                lastName: String?,
                departureCityName: String,
                arrivalCityName: String,
                firstSegmentDepartureTime: LocalDateTime,
                lastSegmentArrivalTime: LocalDateTime,
                roundTrip: Boolean?,
                status: PreauthorizedOrderStatus,
                statusMessage: String? ->
                PreauthorizedOrderDbModel(
                    authOrderId,
                    lastName,
                    departureCityName,
                    arrivalCityName,
                    firstSegmentDepartureTime,
                    lastSegmentArrivalTime,
                    // a missing round trip flag is treated as false
                    roundTrip ?: false,
                    status,
                    statusMessage
                )
            }

        /**
         * Adapters are passed by position, so their order must match the generated Factory's
         * parameters. The status adapter is constructed here, unlike the shared
         * LocalDateTimeColumnAdapter.
         */
        val FACTORY: PreauthorizedOrderDbSqlDelightModel.Factory<PreauthorizedOrderDbModel>
            = PreauthorizedOrderDbSqlDelightModel.Factory(
                creator,
            LocalDateTimeColumnAdapter,
            LocalDateTimeColumnAdapter,
            PreauthorizedOrderStatusColumnAdapter()
        )
    }
}
