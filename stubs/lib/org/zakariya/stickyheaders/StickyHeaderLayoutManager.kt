// Stand-in for the stickyheaders library (not served by any registry): a vertical RecyclerView
// layout manager that pins the current section's header to the top, written from this app's
// callers.
package org.zakariya.stickyheaders

import android.graphics.PointF
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * Lays rows out top to bottom like a vertical list. With a [SectioningAdapter], the header of the
 * section at the top edge stays pinned there while the section scrolls under it, and is pushed
 * up by the next section as that arrives.
 */
open class StickyHeaderLayoutManager : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    enum class HeaderPosition {
        /** The header is not laid out. */
        NONE,

        /** The header sits where the list puts it. */
        NATURAL,

        /** The header is pinned to the top edge over its section. */
        STICKY,

        /** The pinned header is being pushed up by the next section. */
        TRAILING
    }

    fun interface HeaderPositionChangedCallback {
        fun onHeaderPositionChanged(sectionIndex: Int, header: View, oldPosition: HeaderPosition, newPosition: HeaderPosition)
    }

    private var adapter: SectioningAdapter? = null
    private var headerPositionChangedCallback: HeaderPositionChangedCallback? = null

    /**
     * The state and view last reported for each laid-out header, by section.
     */
    private var reportedHeaders = HashMap<Int, Pair<HeaderPosition, View>>()

    /**
     * The first laid-out row, and its top relative to the top padding (zero or less).
     */
    private var anchorPosition = 0
    private var anchorOffset = 0
    private var pendingScrollPosition = RecyclerView.NO_POSITION

    /**
     * Told whenever a header's position kind changes, and when a header gets a new view.
     */
    fun setHeaderPositionChangedCallback(callback: HeaderPositionChangedCallback?) {
        headerPositionChangedCallback = callback
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun canScrollVertically(): Boolean = true

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        adapter = view.adapter as? SectioningAdapter
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        adapter = newAdapter as? SectioningAdapter
        reportedHeaders.clear()
        anchorPosition = 0
        anchorOffset = 0
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            reportedHeaders.clear()
            return
        }
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            anchorPosition = pendingScrollPosition
            anchorOffset = 0
            pendingScrollPosition = RecyclerView.NO_POSITION
        }
        detachAndScrapAttachedViews(recycler)
        fill(recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || dy == 0) {
            return 0
        }
        anchorOffset -= dy
        detachAndScrapAttachedViews(recycler)
        val correction = fill(recycler, state)
        for (holder in recycler.scrapList.toList()) {
            recycler.recycleView(holder.itemView)
        }
        return dy - correction
    }

    override fun scrollToPosition(position: Int) {
        pendingScrollPosition = position
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = LinearSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (childCount == 0) {
            return null
        }
        return PointF(0f, if (targetPosition < anchorPosition) -1f else 1f)
    }

    // Estimates from the laid-out rows' average height, so scroll bars and canScrollVertically
    // work: the offset is 0 exactly when the first row is at the top.
    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int =
        if (childCount == 0) 0 else height - paddingTop - paddingBottom

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int =
        if (childCount == 0) 0 else maxOf(computeVerticalScrollExtent(state), averageRowHeight() * state.itemCount)

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int =
        if (childCount == 0) 0 else anchorPosition * averageRowHeight() - anchorOffset

    override fun onSaveInstanceState(): Parcelable {
        val state = Bundle()
        state.putInt(KEY_ANCHOR_POSITION, anchorPosition)
        state.putInt(KEY_ANCHOR_OFFSET, anchorOffset)
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            anchorPosition = state.getInt(KEY_ANCHOR_POSITION)
            anchorOffset = state.getInt(KEY_ANCHOR_OFFSET)
            requestLayout()
        }
    }

    /**
     * Lays rows out from the anchor, keeping the list inside its ends: no gap is left below the
     * last row while earlier rows exist, and none above the first. Then pins the top section's
     * header. Returns how far the ends moved the rows down from where the anchor put them.
     */
    private fun fill(recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val itemCount = state.itemCount
        val top = paddingTop
        val bottom = height - paddingBottom
        var correction = 0

        var first = anchorPosition.coerceIn(0, itemCount - 1)
        var firstTop = top + anchorOffset
        val rows = ArrayList<View>()

        var position = first
        var y = firstTop
        while (position < itemCount && y < bottom) {
            val row = addRow(recycler, position, -1)
            rows.add(row)
            y += rowHeight(row)
            position++
        }
        if (position == itemCount && y < bottom) {
            correction += bottom - y
            firstTop += bottom - y
        }
        while (firstTop > top && first > 0) {
            first--
            val row = addRow(recycler, first, 0)
            rows.add(0, row)
            firstTop -= rowHeight(row)
        }
        if (first == 0 && firstTop > top) {
            correction -= firstTop - top
            firstTop = top
        }

        while (rows.size > 1 && firstTop + rowHeight(rows[0]) <= top) {
            firstTop += rowHeight(rows[0])
            removeAndRecycleView(rows.removeAt(0), recycler)
            first++
        }
        y = firstTop
        val iterator = rows.iterator()
        while (iterator.hasNext()) {
            val row = iterator.next()
            if (y >= bottom) {
                removeAndRecycleView(row, recycler)
                iterator.remove()
                continue
            }
            val height = rowHeight(row)
            layoutRow(row, y, height)
            y += height
        }

        anchorPosition = first
        anchorOffset = firstTop - top
        pinHeader(recycler, rows, first)
        return correction
    }

    /**
     * Pins the header of the section at the top edge, and reports header position changes. A
     * header that scrolled away above is brought back as an extra child for this.
     */
    private fun pinHeader(recycler: RecyclerView.Recycler, rows: List<View>, first: Int) {
        val adapter = adapter ?: return
        val headers = HashMap<Int, Pair<HeaderPosition, View>>()
        val topSection = adapter.getSectionForAdapterPosition(first)

        var boundaryTop: Int? = null
        for ((index, row) in rows.withIndex()) {
            val position = first + index
            val section = adapter.getSectionForAdapterPosition(position)
            if (section != topSection && boundaryTop == null) {
                boundaryTop = getDecoratedTop(row) - (row.layoutParams as RecyclerView.LayoutParams).topMargin
            }
            if (section != topSection && adapter.getItemViewBaseType(position) == SectioningAdapter.TYPE_HEADER) {
                headers[section] = HeaderPosition.NATURAL to row
            }
        }

        val headerPosition = adapter.getAdapterPositionForSectionHeader(topSection)
        if (headerPosition != -1) {
            val top = paddingTop
            val headerRow = if (headerPosition >= first) rows[headerPosition - first] else null
            val header = headerRow ?: addRow(recycler, headerPosition, -1)
            val height = rowHeight(header)
            val naturalTop = if (headerRow != null) {
                getDecoratedTop(headerRow) - (headerRow.layoutParams as RecyclerView.LayoutParams).topMargin
            } else {
                Int.MIN_VALUE
            }
            var headerTop = maxOf(naturalTop, top)
            var kind = if (naturalTop >= top) HeaderPosition.NATURAL else HeaderPosition.STICKY
            val boundary = boundaryTop
            if (kind == HeaderPosition.STICKY && boundary != null && headerTop + height > boundary) {
                headerTop = boundary - height
                kind = HeaderPosition.TRAILING
            }
            layoutRow(header, headerTop, height)
            if (headerRow != null) {
                // Re-attached last, so it is drawn over the rows that scroll beneath it.
                detachView(headerRow)
                attachView(headerRow)
            }
            headers[topSection] = kind to header
        }

        val callback = headerPositionChangedCallback
        if (callback != null) {
            for ((section, current) in headers) {
                val previous = reportedHeaders[section]
                if (previous == null || previous.first != current.first || previous.second !== current.second) {
                    callback.onHeaderPositionChanged(section, current.second, previous?.first ?: HeaderPosition.NONE, current.first)
                }
            }
        }
        reportedHeaders = headers
    }

    private fun averageRowHeight(): Int {
        var total = 0
        for (index in 0 until childCount) {
            total += rowHeight(getChildAt(index)!!)
        }
        return total / childCount
    }

    private fun addRow(recycler: RecyclerView.Recycler, position: Int, index: Int): View {
        val row = recycler.getViewForPosition(position)
        addView(row, index)
        measureChildWithMargins(row, 0, 0)
        return row
    }

    private fun rowHeight(row: View): Int {
        val params = row.layoutParams as RecyclerView.LayoutParams
        return getDecoratedMeasuredHeight(row) + params.topMargin + params.bottomMargin
    }

    private fun layoutRow(row: View, top: Int, height: Int) {
        val params = row.layoutParams as RecyclerView.LayoutParams
        val left = paddingLeft
        val right = left + getDecoratedMeasuredWidth(row) + params.leftMargin + params.rightMargin
        layoutDecoratedWithMargins(row, left, top, right, top + height)
    }

    private companion object {
        const val KEY_ANCHOR_POSITION = "anchorPosition"
        const val KEY_ANCHOR_OFFSET = "anchorOffset"
    }
}
