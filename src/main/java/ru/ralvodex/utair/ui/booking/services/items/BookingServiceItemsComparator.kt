/*
 * Supplies equality and change-payload lambdas for displayable items, treating booking service
 * items specially: identity by service type, contents by full equality, and a Bundle payload
 * naming what changed.
 */
package ru.ralvodex.utair.ui.booking.services.items

import android.os.Bundle

import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsComparator

class BookingServiceItemsComparator : DisplayableItemsComparator {
    /**
     * Two BookingServicesItem values count as the same item when their serviceType matches, even
     * if other fields differ; any other pair falls back to equals.
     */
    override val areItemsTheSame: (oldItem: DisplayableItem, newItem: DisplayableItem) -> Boolean = { oldItem, newItem ->
        when {
            oldItem is BookingServicesItem && newItem is BookingServicesItem -> {
                oldItem.serviceType == newItem.serviceType
            }

            else -> oldItem == newItem
        }
    }
    override val areContentsTheSame: (oldItem: DisplayableItem, newItem: DisplayableItem) -> Boolean = { oldItem, newItem ->
        when {
            oldItem is BookingServicesItem && newItem is BookingServicesItem -> {
                oldItem == newItem
            }

            else -> {
                oldItem == newItem
            }
        }
    }
    override val getChangePayload: (oldItem: DisplayableItem, newItem: DisplayableItem) -> Any? = { oldItem, newItem ->
        when {
            oldItem is BookingServicesItem && newItem is BookingServicesItem -> {
                Bundle().apply {
                    // Only the first matching difference is written: if isExpanded and
                    // hasSelectedItems both changed, the Bundle holds only ExpandedChange; if
                    // neither changed, it stays empty.
                    when {
                        oldItem.isExpanded != newItem.isExpanded -> {
                            putInt("booking_service_payloads", BookingServiceDataChanging.ExpandedChange.ordinal)
                        }
                        oldItem.hasSelectedItems != newItem.hasSelectedItems -> {
                            putInt("booking_service_payloads", BookingServiceDataChanging.InnerItemChange.ordinal)
                        }
                    }
                }
            }
            else -> {
                Unit
            }
        }
    }
}
