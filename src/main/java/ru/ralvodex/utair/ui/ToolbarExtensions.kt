/*
 * Adds, replaces and removes a station-pair view inside a Toolbar and records whether it is
 * present in a view tag. The station-pair view is inflated from a layout, and its first and fourth
 * children show the departure and arrival text. addStationsView does nothing while the tag is
 * true. removeStationsView finds the view by the stationsView id and resets the tag only when that
 * view exists.
 */
package ru.ralvodex.utair.ui

import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.ralvodex.utair.ui.util.layoutInflater

fun Toolbar.showStationsView(departStationCode: String, departStationName: String,
                             arriveStationCode: String, arriveStationName: String) {
    // Removing first is required because addStationsView returns early while the tag is true, so
    // the old station text would otherwise stay.
    removeStationsView()
    addStationsView(departStationCode, departStationName, arriveStationCode, arriveStationName)
}

fun Toolbar.addStationsView(departStationCode: String, departStationName: String, arriveStationCode: String,
                            arriveStationName: String) {
    if (hasStationsView()) return
    titleMarginStart = 0
    val inflater = context.layoutInflater()
    // Passing false for attachToRoot returns the inflated view itself, which is then attached to
    // the toolbar by the explicit addView below.
    val stationsView = inflater.inflate(R.layout.stations_toolbar_view, this, false) as ViewGroup
    // Children at indexes 0 and 3 must be TextViews, or these casts throw ClassCastException.
    val departCodeTextView = stationsView.getChildAt(0) as TextView
    val arriveCodeTextView = stationsView.getChildAt(3) as TextView

    // When the resource flag is true the full names are shown, and otherwise the codes are shown.
    val showFullName = resources.getBoolean(R.bool.use_full_station_names)
    departCodeTextView.text = if (showFullName) departStationName else departStationCode
    arriveCodeTextView.text = if (showFullName) arriveStationName else arriveStationCode
    addView(stationsView)
    setTag(R.id.tag_toolbar_stations_title_added, true)
}

fun Toolbar.removeStationsView() {
    val stationsView = findViewById<View>(R.id.stationsView)
    stationsView?.let {
        removeView(it)
        setTag(R.id.tag_toolbar_stations_title_added, false)
    }
}

/**
 * A tag that was never set reads as null, which is not equal to true, so only an explicit true
 * counts.
 */
fun Toolbar.hasStationsView() = getTag(R.id.tag_toolbar_stations_title_added) as Boolean? == true
