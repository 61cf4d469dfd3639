/*
 * Supplies the list-diff callbacks for the tariff screen. Tariff info items are matched to each
 * other and compared by data equality, so a changed one registers as a content change of the same
 * row; every other item is identified by plain equality.
 */
package ru.ralvodex.utair.ui.booking.tariff.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.tariff.models.TariffInfoItem
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsComparator

class TariffDisplayableItemComparator : DisplayableItemsComparator {
    // Any two tariff info items are treated as the same item, so they get updated in place
    override val areItemsTheSame: (DisplayableItem, DisplayableItem) -> Boolean = { oldItem, newItem ->
        if (oldItem is TariffInfoItem && newItem is TariffInfoItem) true
        else oldItem == newItem
    }

    override val areContentsTheSame: (DisplayableItem, DisplayableItem) -> Boolean = { oldItem, newItem ->
        oldItem == newItem
    }

    /**
     * Tariff info items yield Unit as a non-null payload, marking their change as a partial update
     * of the existing row.
     */
    override val getChangePayload: (DisplayableItem, DisplayableItem) -> Any? = { oldItem, newItem ->
        if (oldItem is TariffInfoItem && newItem is TariffInfoItem) Unit
        else oldItem == newItem
    }
}
