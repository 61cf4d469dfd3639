/*
 * Supplies the list delegate for any FlightListBottomRoundedItem, inflating the rounded bottom
 * flight list layout. Its binder does nothing, so the row looks exactly as the layout defines it.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.flight_list.items.FlightListBottomRoundedItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class FlightListRoundedBottomItemDelegate : DisplayableItemDelegate<FlightListBottomRoundedItem>(R.layout.item_flight_list_rounded_bottom) {
    override val canBindItem: (DisplayableItem) -> Boolean = {
        it is FlightListBottomRoundedItem
    }
    override val itemBinder: (FlightListBottomRoundedItem, ContainerViewHolder, payloads: List<Any>) -> Unit = { _, _, _ -> }
}
