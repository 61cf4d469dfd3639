package ru.ralvodex.utair.domain.models.booking.points

/**
 * Class represents one point of interest in booking flow.
 * Point can be linked with city, airport or both.
 *
 * @param pointCode code of search point
 * @param pointName name of search point (city, airport or other point)
 * @param airportCode code of airport
 * @param airportName airport name
 * @param cityCode code of city
 * @param cityName name of city
 */
data class Point(
    val pointCode: String,
    val pointName: String,
    val airportCode: String?,
    val airportName: String?,
    val cityCode: String?,
    val cityName: String?,
    val airport: Boolean,
    val ownRoute: Boolean,
    val interlineRoute: Boolean,
    val popular: Boolean,
    val weight: Int,
    val id: String
)
