/*
 * Builds the second label of a city list row from a Point.
 */
@file:JvmName("CitySelectAdapterKt")

package ru.ralvodex.utair.ui.booking.search_params.cityselect

import android.content.res.Resources

import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.ui.R

fun getAirportName(resources: Resources, item: Point): String =
    if (item.airport) {
      (item.airportCode ?: "") + " " + (item.airportName ?: "")
    } else {
      // Any point not flagged as an airport gets this fixed string.
      resources.getString(R.string.flight_search_city_select_all_airports)
    }
