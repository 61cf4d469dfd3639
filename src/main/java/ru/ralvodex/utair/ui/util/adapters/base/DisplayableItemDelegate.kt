/*
 * Base for adapter delegates that each render one kind of DisplayableItem from a single layout.
 * The adapter's isForViewType defers to canBindItem. The chosen delegate inflates layoutResId into
 * a ContainerViewHolder without attaching it and runs viewHolderCreator once for each new holder.
 * Every later bind hands the item, the holder and the payloads to itemBinder.
 */
package ru.ralvodex.utair.ui.util.adapters.base

import android.support.annotation.LayoutRes
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates3.AbsListItemAdapterDelegate
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.util.layoutInflater

abstract class DisplayableItemDelegate<T : DisplayableItem>(
    @LayoutRes private val layoutResId: Int
) : AbsListItemAdapterDelegate<T, DisplayableItem, ContainerViewHolder>() {

    /**
     * Should return true only for items that are really of type T, because onBindViewHolder
     * receives the matched item typed as T.
     */
    abstract val canBindItem: (DisplayableItem) -> Boolean

    /**
     * An empty payload list means a full bind; the return value is ignored by onBindViewHolder.
     */
    abstract val itemBinder: (T, ContainerViewHolder, List<Any>) -> Any

    open val viewHolderCreator: (ContainerViewHolder) -> Unit = { }

    final override fun isForViewType(item: DisplayableItem, items: List<DisplayableItem>, position: Int): Boolean {
        return canBindItem(item)
    }

    final override fun onCreateViewHolder(parent: ViewGroup): ContainerViewHolder {
        val context = parent.context
        val view = context.layoutInflater().inflate(layoutResId, parent, false)
        return ContainerViewHolder(view).also(viewHolderCreator)
    }

    final override fun onBindViewHolder(item: T, viewHolder: ContainerViewHolder, payloads: MutableList<Any>) {
        itemBinder(item, viewHolder, payloads)
    }
}
