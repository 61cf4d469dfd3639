/*
 * Binds a service-category header row in the booking services list and passes taps to the two
 * callbacks given to the constructor. The binder looks only at the first payload. If it is a
 * Bundle whose int under booking_service_payloads is the ordinal of ExpandedChange, only the
 * expand arrow's selected state is updated. Any other payload, or none, leads to bindFullItem,
 * which recomputes the icon, texts, colors, visibility and click listeners. Two flags drive that
 * full bind: colorizing, meaning purchased or selected items exist, and availability, taken from
 * isEditable.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import android.os.Bundle
import kotlinx.android.synthetic.main.item_service_header.*
import ru.ralvodex.androidext.isVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.ui.getColorizedDrawable
import ru.ralvodex.utair.ui.booking.services.items.BookingServiceDataChanging
import ru.ralvodex.utair.ui.booking.services.items.BookingServicesItem
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.getColorStateListCompat
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class BookingServicesDelegate(
    private val onExpandClicked: (serviceType: ServicesSelection.ServiceType) -> Unit,
    private val onAddServiceClicked: (serviceType: ServicesSelection.ServiceType) -> Unit
) : DisplayableItemDelegate<BookingServicesItem>(R.layout.item_service_header) {

    override val itemBinder: (BookingServicesItem, ContainerViewHolder, List<Any>) -> Unit =
        { item, viewHolder, payloads ->
            val dataChangingType = getDataChangingType(payloads)

            when (dataChangingType) {
                BookingServiceDataChanging.ExpandedChange -> {
                    viewHolder.expandArrowView.isSelected = item.isExpanded
                }
                else -> {
                    bindFullItem(item, viewHolder)
                }
            }
        }

    override val canBindItem: (DisplayableItem) -> Boolean = { it is BookingServicesItem }

    /**
     * Returns null when there are no payloads or the first one is not a Bundle. Otherwise the
     * stored int is used directly as an index into values().
     */
    private fun getDataChangingType(list: List<Any>): BookingServiceDataChanging? {
        if (list.isEmpty()) return null
        val payloadBundle = list[0] as? Bundle
        return payloadBundle?.getInt("booking_service_payloads")?.let { ordinal ->
            BookingServiceDataChanging.values()[ordinal]
        }
    }

    private fun bindFullItem(item: BookingServicesItem, viewHolder: ContainerViewHolder) {
        val resources = viewHolder.itemView.resources
        // Example: purchased=false, selected=true, editable=false gives colorize=true and
        // available=false. The result is a main-colored icon, a shown arrow, a hidden add button,
        // a white background and the price as the subtitle.
        val shouldColorizeItems = item.hasPurchasedItems || item.hasSelectedItems
        val isAvailable = item.isEditable

        with(viewHolder) {
            // The colorized drawable set on the next line replaces this resource image.
            serviceIcon.setImageResource(item.serviceType.getServiceIconResInt())
            serviceIcon.setImageDrawable(
                getColorizedDrawable(
                    item.serviceType.getServiceIconResInt(),
                    if (shouldColorizeItems) R.color.main else R.color.light_grey,
                    viewHolder.itemView.context
                )
            )
            serviceIcon.isEnabled = shouldColorizeItems
            serviceTitle.text = item.title
            serviceTitle.isEnabled = shouldColorizeItems || isAvailable
            addButton.isVisible = !shouldColorizeItems && isAvailable
            expandArrowView.isVisible = shouldColorizeItems
            viewHolder.itemView.setBackgroundColor(
                resources.getColorCompat(
                    if (isAvailable || shouldColorizeItems) R.color.white else ru.ralvodex.utair.ui.R.color.pale_blue
                )
            )

            // The first matching branch wins. Orange is used only for an editable, uncolorized
            // category that has a warning. Accent is used only when items were purchased and none
            // are selected, and grey covers every other case.
            val serviceSubtitleColorResId = when {
                isAvailable && !shouldColorizeItems && item.hasWarningMessage -> {
                    ru.ralvodex.utair.ui.R.color.orange
                }
                item.hasPurchasedItems && !item.hasSelectedItems -> {
                    R.color.secondary_accent
                }
                else -> R.color.secondary_grey
            }
            serviceSubtitle.setTextColor(resources.getColorStateListCompat(serviceSubtitleColorResId))
            // A selection shows its price even if purchases also exist. Uncolorized rows show "not
            // available" when not editable and the description when editable.
            serviceSubtitle.text = when {
                item.hasSelectedItems -> item.formattedPrice
                item.hasPurchasedItems -> resources.getString(ru.ralvodex.utair.ui.R.string.booking_services_subtitle_purchased)
                !isAvailable && !shouldColorizeItems -> resources.getString(ru.ralvodex.utair.ui.R.string.booking_services_status_not_available)
                !shouldColorizeItems -> item.description
                else -> ""
            }

            expandArrowView.isSelected = item.isExpanded
            // Only colorized rows enable the whole row and route taps to onExpandClicked with this
            // item's service type.
            if (shouldColorizeItems) {
                viewHolder.itemView.isEnabled = true
                viewHolder.itemView.setOnClickListener {
                    onExpandClicked(item.serviceType)
                }
            } else {
                viewHolder.itemView.isEnabled = false
            }

            // This listener is set on every full bind, even while the button is hidden, and
            // captures the current item's service type.
            addButton.setDebouncingOnClickListener {
                onAddServiceClicked(item.serviceType)
            }

            // The description appears here only for unavailable, uncolorized rows, which is the
            // same case where the subtitle reads "not available". For available, uncolorized rows
            // it goes into the subtitle instead.
            disableReasonDescription.isVisible = !isAvailable && !shouldColorizeItems
            disableReasonDescription.text = item.description
        }
    }

    /**
     * Maps each service type to an icon, with both seat types sharing one drawable. The when has
     * no else branch, so every ServiceType value must be listed here.
     */
    private fun ServicesSelection.ServiceType.getServiceIconResInt(): Int {
        return when (this) {
            ServicesSelection.ServiceType.SeatCheckIn,
            ServicesSelection.ServiceType.SeatBooking -> {
                R.drawable.ic_seat_black_24x24
            }
            ServicesSelection.ServiceType.Baggage -> {
                R.drawable.ic_baggage_black_24x24
            }
            ServicesSelection.ServiceType.Meal -> {
                R.drawable.ic_food_black_24x24
            }
            ServicesSelection.ServiceType.Insurance -> {
                R.drawable.ic_booking_insurance_blue_22x22
            }
            ServicesSelection.ServiceType.UpgradeToBusiness -> {
                R.drawable.ic_vip_crown_black_24x24
            }
        }
    }
}
