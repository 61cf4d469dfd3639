/*
 * Binds a TariffServiceItem into a horizontal service row: text, visibility and enabled state come
 * from the item's flags, then the title and value colors and the icon come from the item's theme.
 * The check icon's drawable depends on both the selection flag and whether the fare code is in the
 * premium set.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import kotlinx.android.synthetic.main.item_tariff_service_horizontal.*
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.tariff.items.TariffServiceItem
import ru.ralvodex.utair.ui.getColorizedDrawable
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.getColorStateListCompat
import ru.utair.android.R

class TariffServiceHorizontalDelegate : DisplayableItemDelegate<TariffServiceItem>(R.layout.item_tariff_service_horizontal) {

    override val canBindItem: (DisplayableItem) -> Boolean = { it is TariffServiceItem }

    override val itemBinder: (TariffServiceItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, vh, _ ->
        val resources = vh.itemView.resources

        vh.apply {
            // The title shows fullName, while the vertical row shows name.
            serviceTitle.text = item.fullName
            serviceValue.setVisible(item.price != null)
            serviceValue.text = item.price
            serviceTitle.isEnabled = item.isIncludedInTariff
            serviceValue.isEnabled = item.isIncludedInTariff
            // This runs after the price-based call above, so the value's final visibility follows
            // only isIncludedInTariff: it is shown whenever the service is not included, even if
            // price is null.
            serviceValue.setVisible(!item.isIncludedInTariff)
            checkIcon.setVisible(item.isIncludedInTariff)
            // Example: selected with code FLEX gives the white check; unselected, or a null or
            // unlisted code, gives the black one.
            checkIcon.setImageResource(getCheckDrawableRes(item.isSelected, item.marketingFareCode in FARE_PREMIUM))
        }

        val theme = item.theme
        vh.serviceTitle.setTextColor(resources.getColorStateListCompat(theme.primaryContentColorRes))
        vh.serviceValue.setTextColor(resources.getColorStateListCompat(theme.secondaryContentColorRes))
        vh.serviceIcon.setImageDrawable(getColorizedDrawable(theme.iconRes, theme.iconColorRes, vh.itemView.context))
        vh
    }

    companion object {
        // Fares whose selected services get the white check icon
        private val FARE_PREMIUM = setOf("FLEX", "PREMIUM_NEW", "BUSINESS", "BUSINESS_NEW")
    }

    private fun getCheckDrawableRes(isSelected: Boolean, isPremiumFare: Boolean): Int = when {
        isSelected && isPremiumFare -> ru.ralvodex.utair.ui.R.drawable.ic_check_white_24dp
        else -> R.drawable.ic_check_black_24dp
    }
}
