/*
 * Copies a domain Point into the UI model PointUM field for field, with no renaming, defaults or
 * conversion, so any new Point field has to be added here by hand.
 */
package ru.ralvodex.utair.ui.mappers.points

import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.ui.models.points.PointUM

fun Point.toUiModel(): PointUM {
    return PointUM(
            pointCode = pointCode,
            pointName = pointName,
            airportCode = airportCode,
            airportName = airportName,
            cityCode = cityCode,
            cityName = cityName,
            airport = airport,
            ownRoute = ownRoute,
            interlineRoute = interlineRoute,
            popular = popular,
            weight = weight,
            id = id
    )
}
