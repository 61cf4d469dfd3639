/*
 * Holds one flight segment of an order, with departure and arrival ports, cities and times,
 * check-in state and standby details, all nullable.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Direction

data class OrderSegmentNM(
        val departurePortCode: String? = null,
        val departurePortName: String? = null,
        val departureCityCode: String? = null,
        val departureCityName: String? = null,
        val departureTime: LocalDateTime? = null,
        val arrivalPortCode: String? = null,
        val arrivalPortName: String? = null,
        val arrivalCityCode: String? = null,
        val arrivalCityName: String? = null,
        val arrivalTime: LocalDateTime? = null,
        val checkInIsOpen: Boolean? = null,
        val checkInClosing: LocalDateTime? = null,
        val aircompanyCode: String? = null,
        val flightNumber: String? = null,
        val direction: Direction? = null,
        val internalId: String? = null,
        val duration: Long? = null,
        val standby: Boolean? = null,
        val standbyText: String? = null
) {
        /**
         * Joins carrier code and flight number, putting "UT" and "---" in place of missing parts;
         * for example a null aircompanyCode with flightNumber "123" gives "UT123", and both null
         * give "UT---".
         */
        val flightNumberFull: String
                get() = (aircompanyCode ?: "UT") + (flightNumber ?: "---")
}
