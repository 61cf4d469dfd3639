/*
 * Shows Point items as list rows by plugging a view holder and a bind step into the base
 * ListAdapter, which receives the row layout. Each row shows a city label and an airport label.
 */
package ru.ralvodex.utair.ui.booking.search_params.cityselect

import android.view.View
import android.widget.TextView

import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.models.booking.points.Point

class CitySelectAdapter : ListAdapter<Point, CitySelectAdapter.ViewHolder>(ru.utair.android.R.layout.city_select_list_item) {
  override fun createViewHolder(itemView: View) = ViewHolder(itemView)

  override fun bindViewHolder(holder: ViewHolder, item: Point) {
    with(holder) {
      // A null city name shows as blank text.
      cityName.text = item.cityName ?: ""
      // Resources are passed along because non-airport points need a string resource.
      airportName.text = getAirportName(itemView.resources, item)
    }
  }

  class ViewHolder(itemView: View) : ListAdapter.ViewHolder(itemView) {
    /**
     * The whole row is the click target.
     */
    override val clickTarget: View = itemView
    val cityName: TextView = itemView.findViewById(R.id.cityName)
    val airportName: TextView = itemView.findViewById(R.id.airportName)
  }
}
