package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime

/**
 * независимый сегмент перелета
 *
 * @property departureTime время вылета
 * @property arrivalTime время прилета
 * @property flightNumber номер рейса
 * @property duration длительность перелета
 * @property standby признак, что билет является стэндбаем
 *
 * @property oakFullName перевозчик
 * @property aircompanyCode перевозчик (код, "SU")
 *
 * @property departureCityCode код города вылета
 * @property departureCityName название города вылета
 * @property departurePortCode код аэропорта вылета
 * @property departurePortName название аэропорта вылета
 * @property arrivalCityCode код города прилета
 * @property arrivalCityName название города прилета
 * @property arrivalPortCode код аэропорта прилета
 * @property arrivalPortName название аэропорта прилета
 *
 * @property docTypeList список документов, которые следует предоставить пассажиру
 * @property vehicleName название самолета/судна от которого будет выполняться перелет
 * @property vehicleDetailUrl URL, указывающий на страницу с описанием самолета, используемого на рейсе
 */
data class FlightSegmentNM(
    val departureTime: LocalDateTime?,
    val arrivalTime: LocalDateTime?,

    val departureCityCode: String?,
    val departureCityName: String?,
    val departurePortCode: String?,
    val departurePortName: String?,
    val arrivalCityCode: String?,
    val arrivalCityName: String?,
    val arrivalPortCode: String?,
    val arrivalPortName: String?,
    val aircompanyCode: String?,

    val flightNumber: String?,
    val oakFullName: String?,
    val duration: Long?,
    val docTypeList: List<String>?,
    val standby: Boolean?,

    val vehicleDetailUrl: String?,
    val vehicleName: String?
)
