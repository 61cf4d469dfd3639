/*
 * Shows the standby tariff header. Each bind writes the item's title and opener into two
 * TextViews, and taps on the info icon are passed to the onMoreInfoClicked callback that the
 * screen supplies.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import android.widget.ImageView
import android.widget.TextView
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.tariff.items.StandbyTariffItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class StandbyTariffDelegate(
    val onMoreInfoClicked: () -> Unit
) : DisplayableItemDelegate<StandbyTariffItem>(R.layout.header_standby_tariff) {
    /**
     * The listener is attached once, when the holder is created, not on every bind. This works
     * because the callback takes no item data, so a recycled holder needs no new listener.
     */
    override val viewHolderCreator: (ContainerViewHolder) -> Unit = { holder ->
        holder.containerView
            .findViewById<ImageView>(R.id.standByTariffInfo)
            .setDebouncingOnClickListener {
                onMoreInfoClicked()
            }
    }
    override val canBindItem: (DisplayableItem) -> Boolean = {
        it is StandbyTariffItem
    }
    override val itemBinder: (StandbyTariffItem, ContainerViewHolder, payloads: List<Any>) -> ContainerViewHolder = { item, vh, _ ->
        vh.containerView.findViewById<TextView>(R.id.standByTariffTitle).text = item.title
        vh.containerView.findViewById<TextView>(R.id.standByTariffOpener).text = item.opener
        vh
    }
}
