/*
 * Supplies the three comparison lambdas used to diff displayable items, giving flight rows their
 * own identity rule.
 */
package ru.ralvodex.utair.ui.booking.flight_list.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsComparator

class FlightDisplayableItemsComparator : DisplayableItemsComparator {

    /**
     * Flight rows match by id, so a row whose other fields change still counts as the same item;
     * other items fall back to equals.
     */
    override val areItemsTheSame: (old: DisplayableItem, new: DisplayableItem) -> Boolean =
        { oldItem, newItem ->
            if (oldItem is FlightListItem && newItem is FlightListItem) {
                oldItem.id == newItem.id
            } else {
                oldItem == newItem
            }
        }

    /**
     * Both branches use equals, which for FlightListItem compares every data-class property.
     */
    override val areContentsTheSame: (old: DisplayableItem, new: DisplayableItem) -> Boolean = { oldItem, newItem ->
        if (oldItem is FlightListItem && newItem is FlightListItem) {
            oldItem == newItem
        } else {
            oldItem == newItem
        }
    }


    /**
     * Two flight rows give Unit, a non-null payload; other pairs give equals as a Boolean.
     */
    override val getChangePayload: (old: DisplayableItem, new: DisplayableItem) -> Any? =
        { oldItem, newItem ->
            if (oldItem is FlightListItem && newItem is FlightListItem) {
                Unit
            } else {
                oldItem == newItem
            }
        }
}
