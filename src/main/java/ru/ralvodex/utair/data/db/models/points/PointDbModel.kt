/*
 * Represents a stored point with its codes, names, nullable airport and city details, route flags
 * and an integer weight, and exposes one shared factory built on its own constructor.
 */
package ru.ralvodex.utair.data.db.models.points

data class PointDbModel(
  val pointId: String,
  val pointCode: String,
  val pointName: String,
  val airportCode: String?,
  val airportName: String?,
  val cityCode: String?,
  val cityName: String?,
  val airport: Boolean,
  val isOwnRoute: Boolean,
  val isInterlineRoute: Boolean,
  val isPopular: Boolean,
  val weight: Int
) : PointDbSqlDelightModel {
  companion object {
    /**
     * Passing the constructor reference means the objects this factory creates are PointDbModel
     * instances.
     */
    val FACTORY = PointDbSqlDelightModel.Factory(::PointDbModel)
  }
}
