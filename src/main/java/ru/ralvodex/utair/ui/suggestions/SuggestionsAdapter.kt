/*
 * Shows each FieldCompletion's value in a row inflated from the given layout, while the
 * ListAdapter base binds items and dispatches clicks.
 */
package ru.ralvodex.utair.ui.suggestions

import android.support.annotation.LayoutRes
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion

class SuggestionsAdapter(@LayoutRes layoutResId: Int) : ListAdapter<FieldCompletion, SuggestionsAdapter.ViewHolder>(
    itemLayout = layoutResId
) {
    override fun bindViewHolder(holder: ViewHolder, item: FieldCompletion) {
        holder.valueView.text = item.value
    }

    override fun createViewHolder(itemView: View) = ViewHolder(itemView)

    class ViewHolder(view: View) : ListAdapter.ViewHolder(view) {
        // The row layout must be a ViewGroup whose first child is a TextView, or these casts
        // throw.
        val valueView: TextView = (view as ViewGroup).getChildAt(0) as TextView
        // Clicks anywhere on the row count as selecting it.
        override val clickTarget: View get() = itemView
    }
}
