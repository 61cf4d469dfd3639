package ru.ralvodex.utair.ui.util.recycler_view

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Abstract class of recyclerView adapter which can display a number of item view types with the type
 * of viewHolder (<b>H</b> - header; <b>I</b> - item; <b>F</b> - footer).
 *
 * @param [T] a represented type of data
 *
 * @param [itemLayout] id of layout used to inflate view suitable for typ <b>I</b>
 * @param [headerCount] initial count of header
 * @param [footerCount] initial count of footer
 */
abstract class ListAdapter<T, VH : RecyclerView.ViewHolder, HH : RecyclerView.ViewHolder, FH : RecyclerView.ViewHolder>(
    @LayoutRes private val itemLayout: Int,
    private val headerCount: Int = 0,
    private val footerCount: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Visibility of header holders */
    private val headerVisibility = SparseBooleanArray(headerCount)

    /** Visibility of footer holders */
    private val footerVisibility = SparseBooleanArray(footerCount)

    /**
     * The current adapter items list. Assigning a list automatically calls [notifyDataSetChanged].
     */
    open var items: List<T> = listOf()
        set(value) {
            // Every assignment rebinds the whole list through notifyDataSetChanged, even when the
            // contents are equal.
            field = value
            notifyDataSetChanged()
        }

    /**
     * Count of visible header
     */
    private val visibleHeaderCount: Int
        get() = getVisibleCountBefore(headerCount, headerVisibility)

    /**
     * Count of visible footer
     */
    private val visibleFooterCount: Int
        get() = getVisibleCountBefore(footerCount, footerVisibility)

    /**
     * Set visibility of item headers at [position] after passed [visible] value
     *
     * @param [position] an index of header
     * @param [visible] visibility value
     */
    fun setHeaderVisible(position: Int, visible: Boolean)
            = setVisibility(position, visible, headerVisibility, 0)

    /**
     * Set visibility of item footers at [position] after passed [visible] value
     *
     * @param [position] an index of footer
     * @param [visible] visibility value
     */
    fun setFooterVisible(position: Int, visible: Boolean) = setVisibility(position, visible,
        footerVisibility, visibleHeaderCount + items.size)

    /**
     * Check the visibility value by [array]. After that, calls animation for
     * added or removed item header or footer.
     */
    private fun setVisibility(index: Int, visible: Boolean, array: SparseBooleanArray, offset: Int) {
        // Unset keys in SparseBooleanArray read as false, so every header and footer starts hidden
        // until it is shown here.
        val wasVisible = array.get(index)
        if (visible && !wasVisible) {
            // Only visible entries before index count toward the position. For example, with
            // headers 0 and 2 visible, showing header 1 inserts at adapter position 1.
            val anchorPosition = getVisibleCountBefore(index, array) + offset
            // The flag is stored before notifying, so getItemCount already reflects the change
            // when the notification is sent.
            array.put(index, visible)
            notifyItemInserted(anchorPosition)
        } else if (!visible && wasVisible) {
            // Hiding or showing index does not change the count of entries before it, so the
            // position is the same either way.
            val anchorPosition = getVisibleCountBefore(index, array) + offset
            array.put(index, false)
            notifyItemRemoved(anchorPosition)
        }
    }

    /**
     * Return count of visible objects in array to [index]
     */
    private fun getVisibleCountBefore(index: Int, array: SparseBooleanArray): Int {
        var result = 0
        // Counts visible entries in the half-open range [0, index).
        for (i in 0 until index) {
            if (array.get(i)) result++
        }
        return result
    }

    /**
     * Return an original index of header, that placed to [position]
     */
    private fun getHeaderIndex(position: Int): Int {
        var visibleIndex = 0
        for (i in 0 until headerCount) {
            if (headerVisibility.get(i)) {
                if (visibleIndex == position) return i
                visibleIndex++
            }
        }
        // Reached only when no visible header sits at position.
        return -1
    }

    /**
     * Return an original index of footer, that placed to [position]
     */
    private fun getFooterIndex(position: Int): Int {
        // Footer positions start right after the visible headers and all items.
        var visibleIndex = visibleHeaderCount + items.size
        for (i in 0 until footerCount) {
            if (footerVisibility.get(i)) {
                if (visibleIndex == position) return i
                visibleIndex++
            }
        }
        return -1
    }

    /**
     * Check if position belongs to a header
     */
    private fun isHeaderPosition(position: Int): Boolean {
        val headerCount = visibleHeaderCount
        // With no visible headers the range 0..-1 is empty.
        return position in 0..(headerCount - 1)
    }

    /**
     * Check if position belongs to a footer
     */
    private fun isFooterPosition(position: Int): Boolean =
        if (visibleFooterCount == 0) false
        else {
            val footerStartIndex = visibleHeaderCount + items.size
            position in footerStartIndex until (footerStartIndex + visibleFooterCount)
        }

    /**
     * Return viewType by index in [items] at [position]
     */
    override fun getItemViewType(position: Int): Int = when {
        // Header view types carry the header index (0..499) and footer types carry 500 plus the
        // footer index (500..998). Item views use 999. Header indices must stay below 500 and
        // footer indices below 499 to keep the ranges apart.
        isHeaderPosition(position) -> VIEW_TYPE_HEADER_START_RANGE + getHeaderIndex(position)
        isFooterPosition(position) -> VIEW_TYPE_FOOTER_START_RANGE + getFooterIndex(position)
        else -> VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (isHeaderViewType(viewType))
            /**
             * The value passed on is the header's own index decoded from the view type, not an
             * adapter position.
             */
            createHeaderViewHolder(parent, viewType - VIEW_TYPE_HEADER_START_RANGE)
        else if (isFooterViewType(viewType))
            createFooterViewHolder(parent, viewType - VIEW_TYPE_FOOTER_START_RANGE)
        else {
            // Inflated with attachToRoot false so the RecyclerView attaches the view itself.
            val itemView = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
            createItemViewHolder(itemView)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // The casts are unchecked. They hold only because view types are chosen by the same
            // position rules.
            isHeaderPosition(position) -> bindHeaderViewHolder(holder as HH, getHeaderIndex(position))
            isFooterPosition(position) -> bindFooterViewHolder(holder as FH, getFooterIndex(position))
            else -> bindItemViewHolder(holder as VH, getItem(position)!!)
        }
    }

    /**
     * Create a viewHolder of type <b>H</b> at [position] in [parent]
     */
    protected open fun createHeaderViewHolder(parent: ViewGroup, position: Int): HH {
        TODO("implement to create header at $position")
    }
    /**
     * Create a viewHolder of type <b>F</b> at [position] in [parent]
     */
    protected open fun createFooterViewHolder(parent: ViewGroup, position: Int): FH {
        TODO("implement to create footer at $position")
    }
    /**
     * Create a viewHolder of type <b>I</b> in [itemView]
     */
    protected abstract fun createItemViewHolder(itemView: View): VH

    /**
     * Bind [holder] suitable for type <b>H</b> using the data at [position]
     */
    protected open fun bindHeaderViewHolder(holder: HH, position: Int) {
        TODO("implement to bind header at $position")
    }
    /**
     * Bind [holder] suitable for type <b>F</b> using the data at [position]
     */
    protected open fun bindFooterViewHolder(holder: FH, position: Int) {
        TODO("implement to bind footer at $position")
    }
    /**
     * Bind [holder] suitable for type <b>I</b> using the [data]
     */
    protected abstract fun bindItemViewHolder(holder: VH, data: T)

    /**
     * Return count of all visible view types.
     */
    override fun getItemCount(): Int = visibleHeaderCount + items.size + visibleFooterCount

    /**
     * Return item of type <b>T</b> with index [position]. If [position] does not match the
     * expected index range, returns null.
     */
    fun getItem(position: Int): T? =
        if (position in visibleHeaderCount until (visibleHeaderCount + items.size))
            /**
             * Headers come first. For example, with 2 visible headers, position 2 maps to
             * items[0].
             */
            items[(position - visibleHeaderCount)]
        else null

    /**
     * Return an adapter position of [element]. If current adapter does not contains
     * that element, returns -1.
     */
    fun getAdapterPosition(element: T?): Int {
        if (element == null) return -1
        val index = items.indexOf(element)
        // indexOf uses equals and returns the first match only.
        return if (index == -1) -1 else visibleHeaderCount + index
    }

    /**
     * Check if current viewType suitable for an footer
     */
    private fun isFooterViewType(viewType: Int): Boolean =
        viewType in VIEW_TYPE_FOOTER_START_RANGE..VIEW_TYPE_FOOTER_MAX_COUNT

    /**
     * Check if current viewType suitable for an header
     */
    private fun isHeaderViewType(viewType: Int): Boolean =
        viewType in 0..VIEW_TYPE_HEADER_MAX_COUNT

    companion object {
        /** Default viewType */
        const val VIEW_TYPE_ITEM = 999
        /** Start range for header viewTypes */
        const val VIEW_TYPE_HEADER_START_RANGE = 0
        /** Last available header viewType */
        const val VIEW_TYPE_HEADER_MAX_COUNT = 499
        /** Start range for footer viewTypes */
        const val VIEW_TYPE_FOOTER_START_RANGE = 500
        /** Last available footer viewType */
        const val VIEW_TYPE_FOOTER_MAX_COUNT = 998
    }
}
