/*
 * Fallback diff rules in which both identity and contents mean equals() equality, so an edited
 * item is reported as removed and inserted, never with a payload.
 */
package ru.ralvodex.utair.ui.util.adapters.base

import ru.ralvodex.utair.domain.models.main.DisplayableItem

class DefaultDisplayableItemsComparator : DisplayableItemsComparator {
    override val areItemsTheSame: (DisplayableItem, DisplayableItem) -> Boolean = { oldItem, newItem -> oldItem == newItem }

    override val areContentsTheSame: (DisplayableItem, DisplayableItem) -> Boolean = { oldItem, newItem -> oldItem == newItem }

    override val getChangePayload: (DisplayableItem, DisplayableItem) -> Any? = { _, _ -> null }
}
