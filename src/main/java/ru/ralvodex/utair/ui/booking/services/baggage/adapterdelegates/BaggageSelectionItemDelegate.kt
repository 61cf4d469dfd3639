/*
 * Binds one baggage option row, and the row shows one of three states: purchased, selected or
 * available. The icon, price, buttons and purchased subtitle are all derived from isPurchased and
 * isSelected. Both buttons report the same key to the caller, so the caller decides whether a
 * click selects or deselects.
 */
package ru.ralvodex.utair.ui.booking.services.baggage.adapterdelegates

import android.view.View
import kotlinx.android.synthetic.main.item_baggage_service.*
import ru.ralvodex.androidext.isVisible
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey
import ru.ralvodex.utair.ui.booking.services.baggage.displayableitems.BaggageSelectionItem
import ru.ralvodex.utair.ui.booking.services.baggage.getBaggageIcon
import ru.ralvodex.utair.ui.booking.services.baggage.getSelectedBaggageIcon
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class BaggageSelectionItemDelegate(private val onItemClicked: (BaggageServiceKey) -> Unit)
  : DisplayableItemDelegate<BaggageSelectionItem>(R.layout.item_baggage_service) {

  override val canBindItem: (DisplayableItem) -> Boolean = { it is BaggageSelectionItem }

  override val itemBinder: (BaggageSelectionItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, holder, _ ->
    val purchased = item.isPurchased
    val selected = item.isSelected
    holder.apply {
      baggageName.text = item.title
      price.isVisible = !purchased
      price.text = item.formattedPrice
      bagaggeIcon.setImageResource(
          if (!purchased && !selected) {
            getBaggageIcon(item.rfisc)
          } else {
            getSelectedBaggageIcon(item.rfisc)
          }
      )
      baggageDescription.isVisible = !item.description.isNullOrBlank()
      baggageDescription.text = item.description
      selectButton.isVisible = !purchased && !selected
      // INVISIBLE, unlike GONE, keeps the cancel button's space in the layout, so available and
      // selected rows keep the same layout.
      cancelButton.visibility = when {
        purchased -> View.GONE
        selected -> View.VISIBLE
        else -> View.INVISIBLE
      }
      cancelButton.isEnabled = selected
      purchasedSubtitle.isVisible = purchased

      selectButton.setOnClickListener {
        onItemClicked(item.key)
      }
      // This button sends the same key as the select button. Only one of the two is clickable at a
      // time, because the cancel button is enabled only when the item is selected.
      cancelButton.setOnClickListener {
        onItemClicked(item.key)
      }
    }
  }
}
