/*
 * Binds a category header row in a delegate-based list. canBindItem picks this delegate for
 * category items, and itemBinder fills the row's title and subtitle.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

import android.widget.TextView
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking_v2.R
import ru.ralvodex.utair.ui.booking_v2.flight_list.items.FlightListCategoryItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.unpack

class FlightListCategoryDelegate :
        DisplayableItemDelegate<FlightListCategoryItem>(R.layout.item_flight_list_category) {

    /**
     * Only FlightListCategoryItem matches, which keeps itemBinder's typed item parameter valid.
     */
    override val canBindItem: (DisplayableItem) -> Boolean = { it is FlightListCategoryItem }

    /**
     * Both TextViews are looked up on every bind. A null title or subtitle sets null text, which
     * clears the view. The payload list is ignored, and the same holder is returned.
     */
    override val itemBinder: (FlightListCategoryItem, ContainerViewHolder,
                              List<Any>) -> ContainerViewHolder = { item, holder, _ ->

        holder.containerView
                .findViewById<TextView>(R.id.flightsCategoryTitle)
                .text = item.title?.unpack(holder.context)

        holder.containerView
                .findViewById<TextView>(R.id.flightsCategorySubtitle)
                .text = item.subtitle?.unpack(holder.context)

        holder
    }
}
