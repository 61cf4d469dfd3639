/*
 * Binds an IncludedBaggageItem into the included-baggage row: icon, title, optional description,
 * text colours and background. Every colour and the icon family come from marketingFareCode;
 * fareCode only picks the icon shape. The private extensions below split fare codes into two
 * groups. FLEX, BUSINESS, PREMIUM_NEW and BUSINESS_NEW get white-named resources, and every other
 * code, including null, gets the default ones.
 */
package ru.ralvodex.utair.ui.booking.services.baggage.adapterdelegates

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.services.baggage.displayableitems.IncludedBaggageItem
import ru.ralvodex.utair.ui.booking.services.baggage.getSelectedBaggageIcon
import ru.ralvodex.utair.ui.booking.services.baggage.getTariffTextColorRes
import ru.ralvodex.utair.ui.getTariffColor
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.utair.android.R

class IncludedBaggageItemDelegate : DisplayableItemDelegate<IncludedBaggageItem>(R.layout.item_baggage_service_included) {

    /**
     * The description view is hidden when the text is null or blank, and its text is still
     * assigned. A later bind with a real description makes the view visible again.
     */
    override val itemBinder: (IncludedBaggageItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, holder, _ ->
        holder.containerView.findViewById<ImageView>(ru.ralvodex.utair.R.id.bagaggeIcon).setImageResource(item.marketingFareCode.getIncludedBaggageIcon(item.fareCode))
        holder.containerView.findViewById<TextView>(ru.ralvodex.utair.R.id.baggageTypeNameView).text = item.title
        holder.containerView.findViewById<TextView>(ru.ralvodex.utair.R.id.baggageDescription)
                .setVisible(!item.description.isNullOrBlank())
        holder.containerView.findViewById<TextView>(ru.ralvodex.utair.R.id.baggageDescription).text = item.description
        holder.containerView.findViewById<TextView>(ru.ralvodex.utair.R.id.baggageTypeNameView).setTextColor(ContextCompat.getColor(holder.context, getTariffTextColorRes(item.marketingFareCode)))
        holder.containerView.findViewById<TextView>(ru.ralvodex.utair.R.id.baggageDescription).setTextColor(ContextCompat.getColor(holder.context, item.marketingFareCode.getBaggageDescriptionColorRes()))
        holder.itemView.setBackgroundColor(holder.context.resources.getColorCompat(getTariffColor(item.marketingFareCode ?: "")))
        holder
    }

    override val canBindItem: (DisplayableItem) -> Boolean = { it is IncludedBaggageItem }

    /**
     * For example, "BUSINESS" maps to white_70, while null or "ECONOMY" maps to secondary_grey.
     */
    private fun String?.getBaggageDescriptionColorRes(): Int {
        return when (this) {
            "FLEX", "BUSINESS", "PREMIUM_NEW", "BUSINESS_NEW" -> ru.ralvodex.utair.ui.R.color.white_70
            else -> R.color.secondary_grey

        }
    }

    /**
     * The marketing code picks the icon family and fareCode picks the shape. For example, "FLEX"
     * with "PROP_CABIN_BAG_SMALL" gives ic_service_baggage_small_white_checked, and a null
     * marketing code goes to getSelectedBaggageIcon.
     */
    private fun String?.getIncludedBaggageIcon(fareCode: String?): Int {
        return when (this) {
            "FLEX", "BUSINESS", "PREMIUM_NEW", "BUSINESS_NEW" -> fareCode.getSelectedBaggageInverseIcon()
            else -> getSelectedBaggageIcon(fareCode)
        }
    }

    /**
     * "0C2" and "PROP_BAGGAGE" both map to the big icon. Null and any unknown code fall back to
     * the normal icon.
     */
    private fun String?.getSelectedBaggageInverseIcon(): Int {
        return when (this) {
            "0C2", "PROP_BAGGAGE" -> R.drawable.ic_service_baggage_big_white_checked
            "PROP_CABIN_BAG_SMALL" -> R.drawable.ic_service_baggage_small_white_checked
            else -> R.drawable.ic_service_baggage_normal_white_checked
        }
    }
}
