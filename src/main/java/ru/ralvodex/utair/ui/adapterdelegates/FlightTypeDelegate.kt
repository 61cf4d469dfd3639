/*
 * Binds a FlightTypeItem into the flight type row. The title is resolved from the item's string
 * resource id, and the subtitle line appears only when the item has one.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import android.widget.TextView
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.tariff.items.FlightTypeItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.utair.android.R

class FlightTypeDelegate : DisplayableItemDelegate<FlightTypeItem>(R.layout.item_flight_list_flight_type_item) {
    override val canBindItem: (DisplayableItem) -> Boolean = {
        it is FlightTypeItem
    }
    override val itemBinder:
            (FlightTypeItem, ContainerViewHolder, payloads: List<Any>) -> ContainerViewHolder = { item, holder, _ ->
        holder.containerView.findViewById<TextView>(R.id.title).text = holder.context.getString(item.titleRes)
        holder.containerView.findViewById<TextView>(R.id.subtitle).run {
            // A null subtitle hides the view and clears its text, so a recycled row never shows an
            // earlier subtitle.
            setVisible(item.subtitle != null)
            text = item.subtitle
        }
        holder
    }
}
