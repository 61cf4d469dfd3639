/*
 * Shows countries as a radio-button list in which at most one row is checked, with the selected
 * index kept by a single-selection feature registered with the base list adapter. Callers mark a
 * country through setSelectedItem, and each bind compares that stored index with the row's adapter
 * position.
 */
package ru.ralvodex.utair.ui.country_select

import android.view.View
import android.widget.RadioButton

import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.baseui.recycler_view.adapters.SingleSelectionFeature
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.ui.R

class CountrySelectAdapter: ListAdapter<Country, CountrySelectAdapter.ViewHolder>(R.layout.item_selector) {

    private val singleSelection = addFeature(SingleSelectionFeature<Country, ViewHolder>())

    fun setSelectedItem(country: Country) {
        singleSelection.selectedPosition = getPosition(country)
    }

    override fun createViewHolder(itemView: View): ViewHolder = ViewHolder(itemView)

    override fun bindViewHolder(holder: CountrySelectAdapter.ViewHolder, item: Country) {
        holder.countryNameView.text = item.name
        // The checked state is set again on every bind, so a recycled row always reflects the
        // current selection rather than its previous one.
        holder.countryNameView.isChecked = singleSelection.selectedPosition == holder.adapterPosition
    }


    class ViewHolder(itemView: View): ListAdapter.ViewHolder(itemView) {

        override val clickTarget = itemView

        val countryNameView: RadioButton = itemView.findViewById(R.id.itemName)

    }
}
