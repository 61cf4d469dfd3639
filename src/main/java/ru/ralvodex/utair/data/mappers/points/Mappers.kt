/*
 * Maps point records between three shapes: a network PointNM becomes either a database row or a
 * domain Point, and a stored row becomes a domain Point. All three conversions pass id, point code
 * and name, the airport flag, the three route and popularity flags and weight through
 * requireField. Airport and city codes and names stay nullable in every path. Weight is converted
 * with toInt() each time, so the domain model and the row hold the same Int value.
 */
package ru.ralvodex.utair.data.mappers.points

import ru.ralvodex.utair.data.db.models.points.PointDbModel
import ru.ralvodex.utair.data.mappers.requireField
import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.network.models.PointNM

/**
 * The database row uses its own names for the same data (pointId, isInterlineRoute, isOwnRoute,
 * isPopular), but the required set is the same as in the network-to-domain mapping below.
 */
internal fun PointNM.toDatabaseModel() = PointDbModel(
    pointId = requireField(id, "id"),
    pointCode = requireField(pointCode, "pointCode"),
    pointName = requireField(pointName, "pointName"),
    airportCode = airportCode,
    airportName = airportName,
    cityCode = cityCode,
    cityName = cityName,
    airport = requireField(airport, "airport"),
    isInterlineRoute = requireField(interlineRoute, "interlineRoute"),
    isOwnRoute = requireField(ownRoute, "ownRoute"),
    isPopular = requireField(popular, "popular"),
    weight = requireField(weight, "weight").toInt()
)

internal fun PointNM.toDomainModel() = Point(
    pointCode = requireField(pointCode, "pointCode"),
    pointName = requireField(pointName, "pointName"),
    airportCode = airportCode,
    airportName = airportName,
    cityCode = cityCode,
    cityName = cityName,
    airport = requireField(airport, "airport"),
    interlineRoute = requireField(interlineRoute, "interlineRoute"),
    ownRoute = requireField(ownRoute, "ownRoute"),
    popular = requireField(popular, "popular"),
    weight = requireField(weight, "weight").toInt(),
    id = requireField(id, "id")
)

/**
 * Maps the is-prefixed columns and pointId back to the domain names. It applies requireField again
 * to the stored values, so a row with a null required column is rejected the same way a network
 * model would be.
 */
internal fun PointDbModel.toDomainModel() = Point(
    pointCode = requireField(pointCode, "pointCode"),
    pointName = requireField(pointName, "pointName"),
    airportCode = airportCode,
    airportName = airportName,
    cityCode = cityCode,
    cityName = cityName,
    airport = requireField(airport, "airport"),
    interlineRoute = requireField(isInterlineRoute, "interlineRoute"),
    ownRoute = requireField(isOwnRoute, "ownRoute"),
    popular = requireField(isPopular, "popular"),
    weight = requireField(weight, "weight").toInt(),
    id = requireField(pointId, "id")
)
