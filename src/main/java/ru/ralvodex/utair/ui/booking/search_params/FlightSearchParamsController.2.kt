package ru.ralvodex.utair.ui.booking.search_params

import android.content.Context

import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.models.points.PointUM

/**
 * Shows "code name" only when both airport fields are set; otherwise the all-airports label.
 */
fun PointUM.resolveAirportName(context: Context): String {
    return if (airportCode != null && airportName != null)
        "$airportCode $airportName"
    else context.getString(R.string.flight_search_city_select_all_airports)
}
