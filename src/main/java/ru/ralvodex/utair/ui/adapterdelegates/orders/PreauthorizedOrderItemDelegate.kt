/*
 * Renders a preauthorized order as a list row. The delegate accepts only PreauthorizedOrderItem
 * values and shows the order's departure and arrival cities and its status message. The status is
 * green unless either failure flag is set. When the holder is created, the delete button is hidden
 * in release builds. In other builds it passes the order's authOrderId to an optional callback.
 */
package ru.ralvodex.utair.ui.adapterdelegates.orders

import kotlinx.android.synthetic.main.item_preauthorized_order.*
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.BuildConfig
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.orders.models.PreauthorizedOrderItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.getColorStateListCompat
import ru.utair.android.R

class PreauthorizedOrderItemDelegate(
  private val onDeletePreauthorizedOrderClicked: ((String) -> Unit)?
) : DisplayableItemDelegate<PreauthorizedOrderItem>(R.layout.item_preauthorized_order) {

  /**
   * Each bind sets the title from a format string whose argument is a fixed run of dashes, then
   * fills the row's views from the item and returns the same holder.
   */
  override val itemBinder: (PreauthorizedOrderItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder =
    { item, holder, _ ->
      val res = holder.context.resources
      holder.titleView.text =
          holder.context.resources.getString(ru.ralvodex.utair.ui.R.string.order_archive_entry_screen_title, "-----")
      holder.apply {
        departureCityName.text = item.departureCityName
        arrivalCityName.text = item.arrivalCityName
        statusTextView.text = item.statusMessage
        // The status is orange if bookingStatusFail or webSocketConnectingFail is true. For
        // example, false and false gives green, and false and true gives orange.
        statusTextView.setTextColor(
            res.getColorStateListCompat(
                if (!item.bookingStatusFail && !item.webSocketConnectingFail) ru.ralvodex.utair.ui.R.color.green
                else ru.ralvodex.utair.ui.R.color.orange
            )
        )
        // The listener is reset on every bind, so it always carries the current item's id. With a
        // null callback a tap does nothing.
        deleteOrder.setOnClickListener {
          onDeletePreauthorizedOrderClicked?.invoke(item.authOrderId)
        }
      }
      holder
    }

  // The delete button is only shown in non-release builds
  override val viewHolderCreator: (ContainerViewHolder) -> Unit = {
    it.deleteOrder.setVisible(!BuildConfig.RELEASE)
  }

  /**
   * The check is by runtime type, so subclasses of PreauthorizedOrderItem also match.
   */
  override val canBindItem = { item: DisplayableItem -> item is PreauthorizedOrderItem }
}
