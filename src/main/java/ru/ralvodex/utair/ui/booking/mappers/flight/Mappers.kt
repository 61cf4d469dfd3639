package ru.ralvodex.utair.ui.booking.mappers.flight

import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.ui.models.points.PointUM

/**
 * Field-by-field copy.
 */
fun PointUM.toDomainModel(): Point =
    Point(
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
