/*
 * Immutable flight search parameters: route point codes, travel dates and passenger counts per age
 * group.
 */
package ru.ralvodex.utair.data.db.models.booking.params

import org.threeten.bp.LocalDate

data class FlightSearchParamsSM(
    val id: Int,
    val departureDate: LocalDate,
    val returnDate: LocalDate?,
    val adultCount: Int,
    val childrenCount: Int,
    val infantCount: Int,
    val departurePointCode: String,
    val arrivalPointCode: String
)
