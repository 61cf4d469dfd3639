/*
 * Binds the group header rows of the debug booking list: each BookingDataGroupItem shows its order
 * type and an expand toggle, and a tap reports the order type through the callback that the
 * controller supplies.
 */
package ru.ralvodex.utair.debugmodule_booking_data

import android.widget.ImageView
import android.widget.TextView

import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate

class DebugBookingDataGroupDelegate
(
        private val onGroupClicked: (orderType: String) -> Unit
) : DisplayableItemDelegate<DebugBookingData.BookingDataGroupItem>(R.layout.group_items_debug_booking_data) {

    override val canBindItem: (DisplayableItem) -> Boolean = { item -> item is DebugBookingData.BookingDataGroupItem }

    override val itemBinder = { item: DebugBookingData.BookingDataGroupItem,
                                holder: ContainerViewHolder,
                                _: List<Any> ->

        holder.containerView.findViewById<TextView>(R.id.orderType).text = item.orderType
        holder.containerView.findViewById<ImageView>(R.id.toggle).isSelected = item.isExpended
        holder.itemView.setDebouncingOnClickListener { onGroupClicked(item.orderType) }
        holder
    }
}
