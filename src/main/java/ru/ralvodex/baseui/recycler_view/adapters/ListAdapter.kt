package ru.ralvodex.baseui.recycler_view.adapters

import android.support.v4.util.ArrayMap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.ralvodex.baseui.util.setDebouncingOnClickListener

/**
 * The base class for [RecyclerView.Adapter].
 * It simplifies common operation, like adding item click action or
 * initializing view holders
 *
 * This adapter provides feature to add header and footer views
 *
 */
abstract class ListAdapter<T, VH : ListAdapter.ViewHolder>(
    private val itemLayout: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until the first header is added. Every reader treats null as zero headers.
     */
    private var headerViews: MutableList<((ViewGroup) -> View)>? = null
    private var footerViews: MutableList<((ViewGroup) -> View)>? = null

    var itemClickAction: ((T) -> Unit)? = null

    /**
     * Each assignment redraws all rows. Item i sits at adapter position headerCount + i.
     */
    var data: List<T> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val features by lazy { ArrayMap<String, AdapterFeature<T, VH>>() }

    fun addHeaderView(viewCreator: (ViewGroup) -> View) {
        // Headers come first, so the new header's index is also its adapter position.
        val list = headerViews ?: mutableListOf<((ViewGroup) -> View)>().also { headerViews = it }
        list.add(viewCreator)
        notifyItemInserted(list.lastIndex)
    }

    fun addFooterView(viewCreator: (ViewGroup) -> View) {
        val list = footerViews ?: mutableListOf<((ViewGroup) -> View)>().also { footerViews = it }
        list.add(viewCreator)
        // Example: with 2 headers, 5 items and no footers, the first footer is inserted at
        // position 7.
        val totalListSize = (headerViews?.size ?: 0) + data.size
        notifyItemInserted(totalListSize + list.size - 1)
    }

    /**
     * Add [AdapterFeature] to this adapter
     */
    protected fun <E : AdapterFeature<T, VH>> addFeature(feature: E): E {
        // A duplicate key throws IllegalStateException.
        check(!features.containsKey(feature.key())) { "feature ${feature.key()} is already added" }
        features[feature.key()] = feature
        feature.setAdapter(this)
        return feature
    }

    private fun isHeaderPosition(position: Int): Boolean {
        val headerSize = headerViews?.size ?: 0
        return position in 0 until headerSize
    }

    private fun isFooterPosition(position: Int): Boolean {
        val footerSize = footerViews?.size ?: return false
        val listItemSize = (headerViews?.size ?: 0) + data.size
        return position >= listItemSize && position < listItemSize + footerSize
    }

    /**
     * A view type [HEADER_VIEW_TYPE_START, FOOTER_VIEW_TYPE_START)
     * will map to header views. You should not modify this
     * constants, otherwise bad things could happen
     *
     * A view type [FOOTER_VIEW_TYPE_START, DEFAULT_VIEW_TYPE)
     * will map to footer views.
     *
     * Every other view_type means that it is main items view type
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            // Header i gets view type i. Footer j gets 500 + j; with 2 headers and 5 items,
            // position 8 gives 501.
            isHeaderPosition(position) -> HEADER_VIEW_TYPE_START + position
            isFooterPosition(position) -> FOOTER_VIEW_TYPE_START + position -
                    ((headerViews?.size ?: 0) + data.size)
            else -> DEFAULT_VIEW_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            isHeaderViewType(viewType) -> createHeaderViewHolder(parent, viewType)
            isFooterViewType(viewType) -> createFooterViewHolder(parent, viewType)
            else -> createItemViewHolder(parent)
        }
    }

    private fun createItemViewHolder(parent: ViewGroup): VH {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(itemLayout, parent, false)
        val holder = createViewHolder(view)

        // A listener is attached only if itemClickAction was set before this holder was created.
        itemClickAction?.let {
            if (holder.clickTarget != null) {
                holder.clickTarget!!.setDebouncingOnClickListener {
                    // The position is read at click time. NO_POSITION (-1) gives a null item, so
                    // the click is ignored.
                    val item = getItem(holder.adapterPosition)
                    if (null != item) {
                        // Read again here so a later replacement of the action is used.
                        itemClickAction?.invoke(item)
                    }
                }
            }
        }
        return holder
    }

    private fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): HeaderFooterHolder {
        // Reverses the mapping in getItemViewType to find the creator's index.
        val viewIndex = viewType - HEADER_VIEW_TYPE_START
        val view = headerViews!![viewIndex].invoke(parent)
        return HeaderFooterHolder(view)
    }

    private fun createFooterViewHolder(parent: ViewGroup, viewType: Int): HeaderFooterHolder {
        val viewIndex = viewType - FOOTER_VIEW_TYPE_START
        val view = footerViews!![viewIndex].invoke(parent)
        return HeaderFooterHolder(view)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer holders are only created, never bound.
        if (!isHeaderPosition(position) && !isFooterPosition(position)) {
            holder as VH
            bindViewHolder(holder, getItem(position)!!)
        }
    }

    override fun getItemCount(): Int {
        return (headerViews?.size ?: 0) + data.size + (footerViews?.size ?: 0)
    }

    /**
     * Obtain item at specified [position]. If [position]
     * is header or footer position, returns null
     *
     * @return item or null
     */
    fun getItem(position: Int): T? {
        val headerSize = headerViews?.size ?: 0
        return if (position >= headerSize && position < data.size + headerSize) {
            data[position - headerSize]
        } else null
    }

    fun getPosition(o: T?): Int {
        // For a null argument or an item not in data the result is -1. Otherwise headerCount is
        // added to the index in data.
        val index = if (o != null) data.indexOf(o) else -1
        return if (index >= 0) (headerViews?.size ?: 0) + index else -1
    }

    protected abstract fun createViewHolder(view: View): VH

    protected abstract fun bindViewHolder(holder: VH, item: T)

    private fun isFooterViewType(viewType: Int): Boolean {
        return viewType in FOOTER_VIEW_TYPE_START until DEFAULT_VIEW_TYPE
    }

    private fun isHeaderViewType(viewType: Int): Boolean {
        return viewType in HEADER_VIEW_TYPE_START until FOOTER_VIEW_TYPE_START
    }


    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract val clickTarget: View?
    }

    private class HeaderFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * Header view type has values in range[0, 500),
         * footer view type has values in range[500, 999)
         */
        private const val HEADER_VIEW_TYPE_START = 0
        private const val FOOTER_VIEW_TYPE_START = 500
        private const val DEFAULT_VIEW_TYPE = 999
    }
}
