/*
 * Shows one RecyclerView page per pager position, each with its own DisplayableItemsAdapter built
 * from the same item delegates. The pager creates and destroys pages on demand, so adapters are
 * kept by position only while a page exists. The last list passed to updateContent is kept as
 * well, so a page created later still starts filled. A click on a baggage item passes its key to
 * onBaggageItemClicked.
 */
package ru.ralvodex.utair.ui.booking.services.baggage

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey
import ru.ralvodex.utair.ui.booking.services.baggage.adapterdelegates.BaggageSelectionItemDelegate
import ru.ralvodex.utair.ui.booking.services.baggage.adapterdelegates.BaggageSelectionPassengerItemDelegate
import ru.ralvodex.utair.ui.booking.services.baggage.adapterdelegates.BaggageTariffTitleItemDelegate
import ru.ralvodex.utair.ui.booking.services.baggage.adapterdelegates.IncludedBaggageItemDelegate
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsAdapter
import ru.ralvodex.utair.ui.util.adapters.delegates.SpaceItemDelegate
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.utair.android.R

class BaggageSelectionPageAdapter(
        private val onBaggageItemClicked: (BaggageServiceKey) -> Unit,
    private val pagesCount: Int
) : PagerAdapter() {

    /**
     * Holds adapters only for live pages; destroyItem drops an entry, so updates skip pages that
     * are gone.
     */
    private val baggageAdapters = mutableMapOf<Int, DisplayableItemsAdapter?>()

    /** The last content given, by page position: a page instantiated later starts from it. */
    private var content: List<List<DisplayableItem>> = emptyList()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageLayout = container.context.layoutInflater().inflate(R.layout.content_baggage_selection_items, container, false)

        setupPage(position, pageLayout)

        // The layout is inflated with attachToRoot false and only added here. The returned view is
        // the object that isViewFromObject compares by identity.
        container.addView(pageLayout)
        return pageLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

        container.removeView(`object` as View)
        baggageAdapters.remove(position)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun getCount(): Int {
        // The count is fixed at construction and does not depend on the size of the content.
        return pagesCount
    }

    private fun setupPage(position: Int, view: View) {
        val recyclerView = view.findViewById<RecyclerView>(ru.ralvodex.utair.R.id.baggageItems)
        val adapter = DisplayableItemsAdapter(
                SpaceItemDelegate(),
                BaggageTariffTitleItemDelegate(),
                IncludedBaggageItemDelegate(),
                BaggageSelectionPassengerItemDelegate(),
                BaggageSelectionItemDelegate { serviceKey ->
                    onBaggageItemClicked(serviceKey)
                }
        )
        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        // With no item animator, diffed updates redraw rows without change animations.
        recyclerView.itemAnimator = null
        baggageAdapters[position] = adapter
        // getOrNull leaves the page empty when no content exists yet for this position.
        content.getOrNull(position)?.let { adapter.setDiffedContent(it) }
    }

    /**
     * Pages not instantiated yet get their data when they are.
     */
    fun updateContent(dataList: List<List<DisplayableItem>>) {
        content = dataList
        // Each list is applied by index to the live page adapter at that position.
        dataList.forEachIndexed { index, data ->
            val adapter = baggageAdapters[index]
            adapter?.setDiffedContent(data)
        }
    }

}
