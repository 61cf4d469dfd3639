/*
 * Binds a TariffServiceItem into a vertical service row, with a layout mode chosen at
 * construction. When useSelectedModeColors is set, each created holder loses its side margins and
 * background and spans the parent width. Binding then sets the text, a trailing check drawable for
 * included services, an icon tint based on payment availability, and the selected state on three
 * views.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import android.support.v4.view.ViewCompat
import android.view.ViewGroup
import kotlinx.android.synthetic.main.item_tariff_service_vertical.*
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.tariff.items.TariffServiceItem
import ru.ralvodex.utair.ui.getColorizedDrawable
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class TariffServiceVerticalDelegate(
        private val useSelectedModeColors: Boolean = false
) : DisplayableItemDelegate<TariffServiceItem>(R.layout.item_tariff_service_vertical) {

    override val viewHolderCreator: (ContainerViewHolder) -> Unit = { vh ->
        if (useSelectedModeColors) {
            // The cast throws if the parent supplies layout params without margins; reassigning
            // the params afterwards makes the view apply the changes.
            val params = vh.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = 0
            params.marginEnd = 0
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            vh.itemView.layoutParams = params
            ViewCompat.setBackground(vh.itemView, null)
        }
    }

    override val canBindItem: (DisplayableItem) -> Boolean = { it is TariffServiceItem }

    override val itemBinder: (TariffServiceItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, vh, _ ->
        val resources = vh.itemView.resources
        vh.apply {
            serviceTitle.text = item.name

            serviceValue.text = item.value

            serviceTitle.isEnabled = item.isEnabledForPayment
            serviceValue.setVisible(item.value != null)
            val showCheck = item.isIncludedInTariff
            // The arguments are start, top, end and bottom resource ids, and 0 means no drawable,
            // so the check appears at the end side only for included services.
            serviceValue.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    if (showCheck) R.drawable.ic_tariff_service_check else 0,
                    0
            )

            // The icon is black when the service can be paid for and takes the disabled color
            // otherwise.
            serviceIcon.setImageDrawable(getColorizedDrawable(
                    item.theme.iconRes,
                    if (item.isEnabledForPayment) R.color.black
                    else ru.ralvodex.utair.ui.R.color.tariff_service_disabled_color,
                    vh.itemView.context
            ))
            // Setting the selected state lets any state-based resources on these views switch;
            // apply returns vh, which becomes the binder's result.
            serviceTitle.isSelected = item.isSelected
            serviceValue.isSelected = item.isSelected
            serviceIcon.isSelected = item.isSelected
        }
    }
}
