/*
 * Binds HorizontalSpaceItem rows. The delegate claims only that item type, and its binder sets the
 * row's height and start/end margins from dp values converted to pixels, then fills the row with
 * the item's color resource.
 */
package ru.ralvodex.utair.ui.util.adapters.delegates

import android.view.ViewGroup
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.adapters.items.HorizontalSpaceItem
import ru.ralvodex.utair.ui.util.getColorCompat

class SpaceItemDelegate : DisplayableItemDelegate<HorizontalSpaceItem>(R.layout.item_space) {
    override val canBindItem: (DisplayableItem) -> Boolean = { it is HorizontalSpaceItem }
    override val itemBinder: (HorizontalSpaceItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, holder, _ ->
        holder.itemView.layoutParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            height = holder.context.dpToPx(item.heightDp)
            marginEnd = holder.context.dpToPx(item.marginEndDp)
            marginStart = holder.context.dpToPx(item.marginStartDp)
        }

        holder.itemView.setBackgroundColor(holder.context.getColorCompat(item.colorRes))
        holder
    }
}
