/*
 * Binds divider rows in a delegate-based list adapter: the delegate claims only DividerItem
 * instances, and its binder converts each dp value on the item to pixels before applying it.
 * Padding and horizontal margins go on the row root, while the height goes on the inner divider
 * view. The root and the divider each get their own background color from resources.
 */
package ru.ralvodex.utair.ui.util.adapters.delegates

import android.view.View
import android.view.ViewGroup
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.adapters.items.DividerItem
import ru.ralvodex.utair.ui.util.getColorCompat

class DividerDelegate : DisplayableItemDelegate<DividerItem>(R.layout.item_divider) {
    override val canBindItem: (DisplayableItem) -> Boolean = { it is DividerItem }
    override val itemBinder: (DividerItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, holder, _ ->
        holder.itemView.setPadding(
            holder.context.dpToPx(item.paddingStartDp),
            holder.context.dpToPx(item.paddingTopDp),
            holder.context.dpToPx(item.paddingEndDp),
            holder.context.dpToPx(item.paddingBottomDp)
        )
        holder.divider.let {
            // The cast requires the divider's parent layout to supply MarginLayoutParams.
            // Assigning the mutated params back through setLayoutParams requests a new layout, so
            // the new height takes effect on recycled rows.
            it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = holder.context.dpToPx(item.heightDp)
            }
        }
        holder.itemView.let {
            it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginEnd = holder.context.dpToPx(item.parentMarginEndDp)
                marginStart = holder.context.dpToPx(item.parentMarginStartDp)
            }
        }
        holder.itemView.setBackgroundColor(holder.context.getColorCompat(item.backgroundColorRes))
        holder.divider.setBackgroundColor(holder.context.getColorCompat(item.dividerColorRes))

        holder
    }

    /**
     * Looked up with findViewById on every bind, so item_divider must contain a view with id
     * divider.
     */
    private val ContainerViewHolder.divider: View
        get() = containerView.findViewById(R.id.divider)
}
