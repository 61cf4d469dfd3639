/*
 * Shows a list of DisplayableItem, with the constructor's delegates registered in order.
 * setContent replaces the list and redraws every row. setDiffedContent diffs the current list, or
 * an empty one on the first call, against the new list using displayableItemsComparator, and
 * dispatches only the changes it finds.
 */
package ru.ralvodex.utair.ui.util.adapters.base

import android.support.v7.util.DiffUtil
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import ru.ralvodex.utair.domain.models.main.DisplayableItem

class DisplayableItemsAdapter(vararg delegates: AdapterDelegate<List<DisplayableItem>>) :
    ListDelegationAdapter<List<DisplayableItem>>() {

    var displayableItemsComparator: DisplayableItemsComparator = DefaultDisplayableItemsComparator()

    fun setContent(value: List<DisplayableItem>) {
        setItems(value)
        notifyDataSetChanged()
    }

    fun setDiffedContent(value: List<DisplayableItem>) {
        val diffUtilCallback = DisplayableItemsDiffUtilCallback(items ?: emptyList(), value, displayableItemsComparator)
        val result = DiffUtil.calculateDiff(diffUtilCallback)
        // The new items are set before dispatching, so rows rebound by the dispatched updates read
        // the new list.
        setItems(value)
        result.dispatchUpdatesTo(this)
    }

    init {
        for (delegate in delegates) {
            delegatesManager.addDelegate(delegate)
        }
    }
}
