/*
 * Adapts a DisplayableItemsComparator to DiffUtil by taking the old and new items at the given
 * positions and passing the pair on. DiffUtil first matches items with areItemsTheSame. For
 * matched pairs it asks areContentsTheSame, and only when contents differ does it ask
 * getChangePayload. A null payload there means a full rebind of that row.
 */
package ru.ralvodex.utair.ui.util.adapters.base

import android.support.v7.util.DiffUtil
import ru.ralvodex.utair.domain.models.main.DisplayableItem

/**
 * The lists are kept by reference, so neither may be changed while DiffUtil is computing the diff.
 */
open class DisplayableItemsDiffUtilCallback(
        private val oldItems: List<DisplayableItem>,
        private val newItems: List<DisplayableItem>,
        private val displayableItemsComparator: DisplayableItemsComparator
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return displayableItemsComparator.areItemsTheSame(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return displayableItemsComparator.areContentsTheSame(oldItem, newItem)
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return displayableItemsComparator.getChangePayload(oldItem, newItem)
    }
}
