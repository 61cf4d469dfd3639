/*
 * Keeps one selected position and asks the attached adapter to redraw the new and the previous
 * position on each change.
 */
package ru.ralvodex.baseui.recycler_view.adapters

import android.support.v7.widget.RecyclerView

/**
 * Feature to add functionality that allows to add ability to select only one item
 */
class SingleSelectionFeature<T, VH : ListAdapter.ViewHolder> :
    AdapterFeature<T, VH> {
    /**
     * Null until setAdapter runs, so earlier selection changes only store the value.
     */
    private var adapter: ListAdapter<T, VH>? = null

    var selectedPosition: Int = RecyclerView.NO_POSITION
        set(value) {
            val previousSelectedPosition = field
            field = value
            // NO_POSITION means nothing selected and is never notified; changing 2 to 5 refreshes
            // 5, then 2.
            if (value != RecyclerView.NO_POSITION) {
                adapter?.notifyItemChanged(value)
            }
            if (previousSelectedPosition != RecyclerView.NO_POSITION) {
                adapter?.notifyItemChanged(previousSelectedPosition)
            }
        }

    override fun setAdapter(adapter: ListAdapter<T, VH>) {
        this.adapter = adapter
    }

    override fun key(): String = "feature_single_select"
}
