/*
 * Binds a two-button row in a booking services list and turns taps into callbacks that carry the
 * row's service type. The adapter picks this delegate through canBindItem, then calls itemBinder
 * with the item and a recycled holder. The item's hasSelectedItems flag decides whether the
 * secondary cancel button is shown and whether the primary button reads as change or add.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import kotlinx.android.synthetic.main.item_service_buttons.*
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.ui.booking.services.items.BookingServicesButtons
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class BookingServiceButtonsDelegate(
    private val onCancelServiceClicked: (ServicesSelection.ServiceType) -> Unit,
    private val onChangeServiceClicked: (ServicesSelection.ServiceType) -> Unit
) : DisplayableItemDelegate<BookingServicesButtons>(R.layout.item_service_buttons) {

    override val itemBinder: (BookingServicesButtons, ContainerViewHolder, List<Any?>) -> ContainerViewHolder = { item, holder, _ ->

        holder.apply {
            val resources = itemView.resources
            // With nothing selected, the secondary button is hidden, so only the primary add
            // action can be tapped.
            buttonSecondary.setVisible(item.hasSelectedItems)

            buttonPrimary.text = if (item.hasSelectedItems) {
                resources.getString(ru.ralvodex.utair.ui.R.string.booking_services_action_change)
            }
            else {
                resources.getString(ru.ralvodex.utair.ui.R.string.booking_services_action_add)
            }

            // Listeners are reassigned on every bind because holders are recycled, and each lambda
            // captures the current item. Keeping an older listener would report a previously bound
            // row's service type.
            buttonSecondary.setDebouncingOnClickListener {
                onCancelServiceClicked.invoke(item.serviceType)
            }
            buttonPrimary.setDebouncingOnClickListener {
                onChangeServiceClicked.invoke(item.serviceType)
            }
        }
    }
    /**
     * The adapter matches this delegate by runtime type, so only BookingServicesButtons items
     * reach itemBinder.
     */
    override val canBindItem: (DisplayableItem) -> Boolean = { item -> item is BookingServicesButtons }
}
