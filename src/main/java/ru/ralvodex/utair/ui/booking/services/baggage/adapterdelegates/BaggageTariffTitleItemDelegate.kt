/*
 * Binds a BaggageTariffItem into the tariff title row, setting the title text and taking both its
 * text colour and the row background from marketingFareCode2. The adapter calls canBindItem to
 * choose this delegate and then calls itemBinder to fill the row.
 */
package ru.ralvodex.utair.ui.booking.services.baggage.adapterdelegates

import android.support.v4.content.ContextCompat
import android.widget.TextView
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.services.baggage.displayableitems.BaggageTariffItem
import ru.ralvodex.utair.ui.booking.services.baggage.getTariffTextColorRes
import ru.ralvodex.utair.ui.getTariffColor
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.utair.android.R

class BaggageTariffTitleItemDelegate : DisplayableItemDelegate<BaggageTariffItem>(R.layout.item_baggage_selection_tariff_title) {

    /**
     * Payloads are ignored, so every bind redraws the whole row and returns the same holder. A
     * null marketingFareCode2 goes straight to getTariffTextColorRes, but it becomes an empty
     * string before getTariffColor.
     */
    override val itemBinder: (BaggageTariffItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, holder, _ ->
        holder.containerView.findViewById<TextView>(ru.ralvodex.utair.R.id.tariffTitle).text = item.title
        holder.containerView.findViewById<TextView>(ru.ralvodex.utair.R.id.tariffTitle).setTextColor(ContextCompat.getColor(holder.context, getTariffTextColorRes(item.marketingFareCode2)))
        holder.itemView.setBackgroundColor(holder.context.resources.getColorCompat(getTariffColor(item.marketingFareCode2 ?: "")))
        holder
    }

    /**
     * Matches only by runtime type, so any BaggageTariffItem is accepted whatever its fare code.
     */
    override val canBindItem: (DisplayableItem) -> Boolean = { it is BaggageTariffItem }
}
