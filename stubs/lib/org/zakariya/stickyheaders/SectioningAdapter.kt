// Stand-in for the stickyheaders library (not served by any registry): a RecyclerView adapter
// whose rows are grouped into sections with optional headers and footers, written from this
// app's callers.
package org.zakariya.stickyheaders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * Subclasses describe sections (item counts, whether each has a header and a footer) and create
 * and bind the three kinds of holders. The adapter lays them out flat: a section's header, then
 * its items, then its footer. Each kind has one layout here, so the user type passed to the
 * create and bind methods is always 0.
 */
abstract class SectioningAdapter : RecyclerView.Adapter<SectioningAdapter.ViewHolder>() {

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The section this holder was last bound to.
         */
        var section = 0
            internal set
    }

    open class ItemViewHolder(itemView: View) : ViewHolder(itemView) {

        /**
         * The item index within [section] this holder was last bound to.
         */
        var positionInSection = 0
            internal set
    }

    open class HeaderViewHolder(itemView: View) : ViewHolder(itemView)

    open class FooterViewHolder(itemView: View) : ViewHolder(itemView)

    /**
     * Where each section starts in the flat list, and its layout. Rebuilt after a full change.
     */
    private class SectionLayout(val start: Int, val hasHeader: Boolean, val itemCount: Int, val hasFooter: Boolean) {
        val firstItem get() = if (hasHeader) start + 1 else start
        val end get() = firstItem + itemCount + if (hasFooter) 1 else 0
    }

    private var layoutCache: List<SectionLayout>? = null

    init {
        // Any structural change may move section boundaries.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                layoutCache = null
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                layoutCache = null
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                layoutCache = null
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                layoutCache = null
            }
        })
    }

    open fun getNumberOfSections(): Int = 0

    open fun getNumberOfItemsInSection(sectionIndex: Int): Int = 0

    open fun doesSectionHaveHeader(sectionIndex: Int): Boolean = false

    open fun doesSectionHaveFooter(sectionIndex: Int): Boolean = false

    open fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder =
        throw IllegalStateException("${javaClass.name} has items but does not create item holders")

    open fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder =
        throw IllegalStateException("${javaClass.name} has headers but does not create header holders")

    open fun onCreateFooterViewHolder(parent: ViewGroup, footerUserType: Int): FooterViewHolder =
        throw IllegalStateException("${javaClass.name} has footers but does not create footer holders")

    open fun onBindItemViewHolder(viewHolder: ItemViewHolder, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
    }

    open fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, sectionIndex: Int, headerUserType: Int) {
    }

    open fun onBindFooterViewHolder(viewHolder: FooterViewHolder, sectionIndex: Int, footerUserType: Int) {
    }

    /**
     * Call after the sections themselves, not just their contents, have changed.
     */
    fun notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged()
    }

    /**
     * Rebinds one item. An item that does not exist has nothing to redraw and is ignored.
     */
    fun notifySectionItemChanged(sectionIndex: Int, itemIndex: Int) {
        val sections = sections()
        if (sectionIndex in sections.indices && itemIndex in 0 until sections[sectionIndex].itemCount) {
            notifyItemChanged(sections[sectionIndex].firstItem + itemIndex)
        }
    }

    fun getAdapterPositionForSectionItem(sectionIndex: Int, itemIndex: Int): Int =
        sectionAt(sectionIndex).firstItem + itemIndex

    /**
     * The adapter position of the section's header, or -1 if it has none.
     */
    fun getAdapterPositionForSectionHeader(sectionIndex: Int): Int {
        val section = sectionAt(sectionIndex)
        return if (section.hasHeader) section.start else -1
    }

    fun getSectionForAdapterPosition(adapterPosition: Int): Int {
        val sections = sections()
        var low = 0
        var high = sections.size - 1
        while (low <= high) {
            val middle = (low + high) ushr 1
            when {
                adapterPosition < sections[middle].start -> high = middle - 1
                adapterPosition >= sections[middle].end -> low = middle + 1
                else -> return middle
            }
        }
        throw IndexOutOfBoundsException("No section holds adapter position $adapterPosition")
    }

    /**
     * [TYPE_HEADER], [TYPE_ITEM] or [TYPE_FOOTER] for the row at [adapterPosition].
     */
    fun getItemViewBaseType(adapterPosition: Int): Int {
        val section = sectionAt(getSectionForAdapterPosition(adapterPosition))
        return when {
            section.hasHeader && adapterPosition == section.start -> TYPE_HEADER
            adapterPosition < section.firstItem + section.itemCount -> TYPE_ITEM
            else -> TYPE_FOOTER
        }
    }

    override fun getItemCount(): Int = sections().lastOrNull()?.end ?: 0

    override fun getItemViewType(position: Int): Int = getItemViewBaseType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        TYPE_HEADER -> onCreateHeaderViewHolder(parent, 0)
        TYPE_FOOTER -> onCreateFooterViewHolder(parent, 0)
        else -> onCreateItemViewHolder(parent, 0)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sectionIndex = getSectionForAdapterPosition(position)
        holder.section = sectionIndex
        when (holder) {
            is HeaderViewHolder -> onBindHeaderViewHolder(holder, sectionIndex, 0)
            is FooterViewHolder -> onBindFooterViewHolder(holder, sectionIndex, 0)
            is ItemViewHolder -> {
                val itemIndex = position - sectionAt(sectionIndex).firstItem
                holder.positionInSection = itemIndex
                onBindItemViewHolder(holder, sectionIndex, itemIndex, 0)
            }
        }
    }

    private fun sectionAt(sectionIndex: Int): SectionLayout {
        val sections = sections()
        if (sectionIndex !in sections.indices) {
            throw IndexOutOfBoundsException("Section $sectionIndex of ${sections.size}")
        }
        return sections[sectionIndex]
    }

    private fun sections(): List<SectionLayout> = layoutCache ?: buildSections().also { layoutCache = it }

    private fun buildSections(): List<SectionLayout> {
        val sections = ArrayList<SectionLayout>()
        var start = 0
        for (index in 0 until getNumberOfSections()) {
            val section = SectionLayout(
                start,
                doesSectionHaveHeader(index),
                getNumberOfItemsInSection(index),
                doesSectionHaveFooter(index)
            )
            sections += section
            start = section.end
        }
        return sections
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
        const val TYPE_FOOTER = 2
    }
}
