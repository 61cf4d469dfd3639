/*
 * Binds a passenger header row in the baggage selection list and sets only the passenger's name.
 */
package ru.ralvodex.utair.ui.booking.services.baggage.adapterdelegates

import kotlinx.android.synthetic.main.item_baggage_service_passenger.*
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.services.baggage.displayableitems.BaggageSelectionPassengerItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class BaggageSelectionPassengerItemDelegate
  : DisplayableItemDelegate<BaggageSelectionPassengerItem>(R.layout.item_baggage_service_passenger) {

  // The list uses this check to route BaggageSelectionPassengerItem entries to this delegate.
  override val canBindItem: (DisplayableItem) -> Boolean = { it is BaggageSelectionPassengerItem }

  override val itemBinder: (BaggageSelectionPassengerItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, holder, _ ->
    holder.apply {
      name.text = item.name
    }
  }
}
