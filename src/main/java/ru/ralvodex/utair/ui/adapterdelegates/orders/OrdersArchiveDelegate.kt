/*
 * Renders the orders-archive entry in a list. The delegate accepts only OrdersArchiveItem values,
 * uses the item_orders_archive layout, and on each bind connects the archive button to the
 * callback given to the constructor.
 */
package ru.ralvodex.utair.ui.adapterdelegates.orders

import kotlinx.android.synthetic.main.item_orders_archive.*
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.orders.models.OrdersArchiveItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class OrdersArchiveDelegate(
        private val onArchiveClicked: () -> Unit
) : DisplayableItemDelegate<OrdersArchiveItem>(R.layout.item_orders_archive) {
    override val canBindItem: (DisplayableItem) -> Boolean = { it is OrdersArchiveItem }

    /**
     * The item and payloads are ignored. Each bind replaces the button's listener, so a reused
     * holder never keeps an older listener.
     */
    override val itemBinder = { _: OrdersArchiveItem, holder: ContainerViewHolder, payloads: List<Any> ->
        holder.buttonArchiveMain.setOnClickListener { onArchiveClicked() }
    }
}
