/*
 * The three DiffUtil decisions as swappable function properties, so an adapter can change its diff
 * rules without subclassing.
 */
package ru.ralvodex.utair.ui.util.adapters.base

import ru.ralvodex.utair.domain.models.main.DisplayableItem

interface DisplayableItemsComparator {
    val areItemsTheSame: (DisplayableItem, DisplayableItem) -> Boolean

    val areContentsTheSame: (DisplayableItem, DisplayableItem) -> Boolean

    val getChangePayload: (DisplayableItem, DisplayableItem) -> Any?
}
