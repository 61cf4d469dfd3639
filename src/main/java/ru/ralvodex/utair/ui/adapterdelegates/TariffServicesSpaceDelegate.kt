/*
 * Binds a spacer row whose background is the shaded tariff color for its fare code. Its height and
 * side margins come from dp values on the item and are converted to pixels on every bind.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import android.view.ViewGroup
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.tariff.models.TariffServicesSpaceItem
import ru.ralvodex.utair.ui.getTariffColor
import ru.ralvodex.utair.ui.getTariffShadedColor
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.utair.android.R

class TariffServicesSpaceDelegate :
        DisplayableItemDelegate<TariffServicesSpaceItem>(R.layout.item_space) {

    override val canBindItem: (DisplayableItem) -> Boolean = { it is TariffServicesSpaceItem }

    override val itemBinder: (TariffServicesSpaceItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, vh, _ ->

        with(vh) {
            // A null fare code becomes an empty string for both lookups; the base color resource
            // is resolved first and then passed to the shading function.
            itemView.setBackgroundColor(
                    getTariffShadedColor(
                            item.marketingFareCode.orEmpty(),
                            itemView.resources.getColorCompat(getTariffColor(item.marketingFareCode.orEmpty()))
                    )
            )

            val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.height = context.dpToPx(item.heightDp)
            params.marginEnd = context.dpToPx(item.marginEndDp)
            params.marginStart = context.dpToPx(item.marginStartDp)
            // Reassigning the params lets the view apply the new height and margins.
            itemView.layoutParams = params
        }

        vh
    }
}
