/*
 * Drives the indicator from a RecyclerView instead of a ViewPager. Each time scrolling stops, the
 * first fully visible item becomes the selected page. adaptTo does not set the page count, so
 * onCountChanged must supply it.
 */
package ru.ralvodex.utair.ui.views

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class CircleViewPagerRVAdapter(private val indicator: CircleViewPagerIndicator) : RecyclerView.OnScrollListener() {

    private var layoutManager: LinearLayoutManager? = null
    private var pageChangeListener: ((Int) -> Unit)? = null

    /**
     * Selects page 0 at once and returns this for chaining.
     */
    fun adaptTo(recyclerView: RecyclerView, layoutManager: LinearLayoutManager): CircleViewPagerRVAdapter {
        this.layoutManager = layoutManager
        recyclerView.addOnScrollListener(this)
        indicator.onPageSelected(0)
        return this
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Acting only on idle updates the dots once per settled scroll, not on every frame.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val firstCompletelyVisiblePos = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
        // NO_POSITION, when no item is fully visible or adaptTo was never called, leaves the
        // selection unchanged.
        if (firstCompletelyVisiblePos != RecyclerView.NO_POSITION) {
            indicator.onPageSelected(firstCompletelyVisiblePos)
            pageChangeListener?.invoke(firstCompletelyVisiblePos)
        }
    }

}
