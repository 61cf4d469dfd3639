/*
 * Shows an archive of past orders and of boarding passes not tied to an order, as one or two
 * ViewPager pages, with tabs only when both lists have items. View states from the presenter go
 * through renderViewState to a dispatcher that calls the render methods here. User actions return
 * as Int-tagged pairs on eventsRelay, which is also handed to the list adapters, and are split
 * into intent streams by their code. The email flow runs from code 4 to a dialog whose confirm or
 * decline posts code 0 or 1, then to a success or error snackbar whose dismissal posts code 2 or
 * 3.
 */
package ru.ralvodex.utair.ui.archive

import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxrelay2.PublishRelay

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.interactors.archive.OrderPassArchiveInteractor
import ru.ralvodex.utair.domain.models.archive.OrderArchiveItem
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.ui.archive.adapters.ArchiveBoardingPassAdapter
import ru.ralvodex.utair.ui.archive.adapters.ArchiveOrderAdapter
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.createSendByEmailInputDialog
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.setTopMargin
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.showSnackbar
import ru.ralvodex.utair.ui.views.CircleViewPagerIndicator
import ru.ralvodex.utair.ui.views.CircleViewPagerRVAdapter

class OrderPassArchiveController : BaseUtairMviController<OrderPassArchive.View, OrderPassArchive.ViewState,
        OrderPassArchivePresenter>(), OrderPassArchive.View, OrderPassArchive.ViewStateRenderer {

    /**
     * Each render passes both the new and the previous state to this dispatcher, which targets
     * this controller as the ViewStateRenderer.
     */
    private val renderDispatcher = ViewStateDiffDispatcher.Builder()
            .target(this)
            .build()

    /**
     * Holds the indefinite "more orders below" hint so that a page change or a drag can dismiss
     * it; it is cleared in onDestroyView so no reference to a destroyed view's snackbar is kept.
     */
    private var scrollDownSnackbar: Snackbar? = null

    /**
     * Kept so renderPages can remove the old listener before adding a new one; otherwise every
     * re-render would add another listener to the pager.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    private val toolbarView by BindView<Toolbar>(R.id.toolbar)
    private val pagerView by BindView<ViewPager>(R.id.pagerView)
    private val tabLayoutView by BindView<TabLayout>(R.id.tabLayoutView)
    private val emptyArchiveView by BindView<View>(R.id.emptyArchiveView)

    override val config get() = ControllerConfig(R.id.progressBar, R.id.pagerView)

    /**
     * The third dependency is looked up by the "booking_binding" tag, and its type is inferred
     * from the presenter constructor's parameter.
     */
    override fun createPresenter(): OrderPassArchivePresenter {
        return OrderPassArchivePresenter(
            appKodein.instance<OrderPassArchiveInteractor>(),
            appKodein.instance<RxUserProfile>(),
            appKodein.instance(tag = "booking_binding")
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(ru.utair.android.R.layout.content_order_pass_archive, container, false)
    }

    /**
     * Everything starts hidden, and renderLceState decides what becomes visible once a state
     * arrives.
     */
    override fun initializeView(rootView: View) {
        toolbarView.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
        toolbarView.setVisible(false)
        pagerView.setVisible(false)
        tabLayoutView.setVisible(false)
        emptyArchiveView.setVisible(false)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        scrollDownSnackbar = null
    }

    // Event codes in eventsRelay: 0 - confirm, 1 - decline, 2 - success dismissed, 3 - error dismissed, 4 - send to email
    override fun sendToEmailIntent() = eventsRelay.filterEvents<BoardingPass>(4)

    /**
     * The payload is the email typed in the dialog, paired with the pass it belongs to, as posted
     * in renderSendToEmailDialog.
     */
    override fun sendToEmailConfirmIntent() =
            eventsRelay.filterEvents<Pair<String, BoardingPass>>(0)

    override fun sendToEmailDeclineIntent() =
            eventsRelay.filterEvents<BoardingPass>(1)

    override fun sendToEmailSuccessMessageDismissIntent() =
            eventsRelay.filterEvents<Unit>(2)

    override fun sendToEmailErrorMessageDismissIntent() =
            eventsRelay.filterEvents<Unit>(3)

    override fun renderViewState(currentState: OrderPassArchive.ViewState) {
        // previousViewState comes from the base controller and lets the dispatcher compare the new
        // state with the old one.
        renderDispatcher.dispatch(currentState, previousViewState)
    }

    /**
     * Example: not loading, no error, 3 orders and 0 passes gives contentVisible true, isListEmpty
     * false and isTabsVisible false, so the toolbar and pager show a single page without tabs.
     * With both lists empty, the pager stays visible but has no adapter, and the empty view is
     * shown. While loading or on error, all four views are hidden and errorViewHelper shows
     * progress or the error.
     */
    override fun renderLceState(isLoading: Boolean, error: ErrorViewDesc?,
                                orders: List<OrderArchiveItem>, unlinkedPasses: List<BoardingPass>) {
        errorViewHelper.switchState(isLoading, error)
        val contentVisible = !isLoading && error == null
        val isListEmpty = contentVisible && orders.isEmpty() && unlinkedPasses.isEmpty()
        val isTabsVisible = contentVisible && orders.isNotEmpty() && unlinkedPasses.isNotEmpty()
        toolbarView.setVisible(contentVisible)
        tabLayoutView.setVisible(isTabsVisible)
        pagerView.setVisible(contentVisible)
        emptyArchiveView.setVisible(isListEmpty)
    }

    override fun renderPages(orders: List<OrderArchiveItem>, unlinkedPasses: List<BoardingPass>) {
        // With nothing to show, the adapter is cleared so no pages remain. renderLceState shows
        // the empty view instead.
        if (orders.isEmpty() && unlinkedPasses.isEmpty()) {
            pagerView.adapter = null
            return
        }

        val ordersTitle = resourcesUnsafe.getString(ru.ralvodex.utair.ui.R.string.order_archive_tab_orders)
        val unlinkedPassesTitle = resourcesUnsafe.getString(ru.ralvodex.utair.ui.R.string.order_archive_tab_unlinked_passes)
        val adapter = ArchivePageAdapter(
                orders, unlinkedPasses, ordersTitle, unlinkedPassesTitle,
                eventsRelay, this::showScrollableItemsMessage
        )
        // A new adapter is built on each render, so all pages are inflated again from the current
        // lists.
        pagerView.adapter = adapter
        // Passing true for autoRefresh makes the tabs follow later changes to the adapter's
        // content.
        tabLayoutView.setupWithViewPager(pagerView, true)
        pageChangeListener?.let { pagerView.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The hint only describes the orders list, so leaving that page removes it.
                scrollDownSnackbar?.dismiss()
                scrollDownSnackbar = null
            }
        }
        pagerView.addOnPageChangeListener(pageChangeListener!!)
    }

    /**
     * With a null pass no dialog is shown. Confirm posts code 0 with the email and pass, and
     * decline posts code 1 with the pass; defaultEmail is passed through to the dialog.
     */
    override fun renderSendToEmailDialog(pass: BoardingPass?, defaultEmail: String?) {
        if (pass == null) return
        createSendByEmailInputDialog(
                activityUnsafe,
                ru.ralvodex.utair.ui.R.string.send_by_email_title,
                { email: String -> eventsRelay.accept(0 to (email to pass)) },
                { eventsRelay.accept(1 to pass) },
                defaultEmail
        ).show()
    }

    /**
     * The two flags are handled independently. Each snackbar reports its own dismissal through
     * code 2 or 3, and both use view!!, which assumes the view is still attached.
     */
    override fun renderSendToEmailMessages(isSuccess: Boolean, isFailure: Boolean) {
        if (isSuccess) {
            showSnackbar(Snackbar.make(view!!, ru.ralvodex.utair.ui.R.string.boarding_pass_email_send_success, Snackbar.LENGTH_LONG)
                    .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            eventsRelay.accept(2 to Unit)
                        }
                    }))
        }

        if (isFailure) {
            showErrorSnackbar(Snackbar.make(view!!, ru.ralvodex.utair.ui.R.string.boarding_pass_email_send_error, Snackbar.LENGTH_LONG)
                    .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            eventsRelay.accept(3 to Unit)
                        }
                    }))
        }
    }

    /**
     * Example: with 3 remaining orders, the plural form for 3 is placed into the message. The
     * snackbar is indefinite and is cleared on the first drag; the scroll listener removes itself
     * first, so it fires only once.
     */
    private fun showScrollableItemsMessage(recyclerView: RecyclerView, remainingItemsCount: Int) {
        val orderCount = recyclerView.resources.getQuantityString(ru.ralvodex.utair.ui.R.plurals.order_count, remainingItemsCount, remainingItemsCount)
        val message = recyclerView.resources.getString(
                ru.ralvodex.utair.ui.R.string.order_archive_order_scrollable_item_count_message, orderCount)
        scrollDownSnackbar = Snackbar.make(recyclerView, message, Snackbar.LENGTH_INDEFINITE)
        showSnackbar(scrollDownSnackbar!!)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    recyclerView.removeOnScrollListener(this)
                    scrollDownSnackbar?.dismiss()
                    scrollDownSnackbar = null
                }
            }
        })
    }

    /**
     * Serves at most two pages: when both lists have items, orders are at position 0 and unlinked
     * passes at position 1; otherwise the single page shows whichever list is not empty.
     */
    private class ArchivePageAdapter(
            private val orders: List<OrderArchiveItem>,
            private val unlinkedPasses: List<BoardingPass>,
            private val ordersTitle: CharSequence,
            private val unlinkedTitle: CharSequence,
            private val passEventsRelay: PublishRelay<Pair<Int, Any>>,
            private val scrollableOrdersAvailableListener: (RecyclerView, Int) -> Unit
    ) : PagerAdapter() {

        /**
         * The inflated page view is itself returned as the page key, which is what the identity
         * check in isViewFromObject expects.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layoutId = if (isOrdersPage(position))
                ru.utair.android.R.layout.page_archive_orders else ru.utair.android.R.layout.page_archive_unlinked_passes
            val view = container.context.layoutInflater().inflate(layoutId, container, false)
            if (isOrdersPage(position)) setupOrdersPage(view) else setupUnlinkedPassesPage(view)
            container.addView(view)
            return view
        }

        private fun setupOrdersPage(view: View) {
            val orderListView = view.findViewById<RecyclerView>(R.id.orderListView)
            orderListView.layoutManager = LinearLayoutManager(view.context,
                    LinearLayoutManager.VERTICAL, false)

            // Sharing the relay lets item actions inside each order reach the controller's intent
            // streams.
            val orderAdapter = ArchiveOrderAdapter(passEventsRelay)
            orderAdapter.items = orders
            orderListView.adapter = orderAdapter

            // With one order there is nothing below it to hint at, so the layout check is skipped.
            if (orders.size > 1) {
                setupScrollableItemsMessage(orderListView)
            }
        }

        private fun setupScrollableItemsMessage(orderListView: RecyclerView) {
            // This cast relies on setupOrdersPage having set a LinearLayoutManager just before.
            val layoutManager = orderListView.layoutManager as LinearLayoutManager
            // The visible range is only known after a layout pass, so the count is taken there;
            // the listener then removes itself, so the hint is checked once each time the page is
            // created. Example: 6 orders with index 2 the last visible gives 5 - 2 = 3, so the
            // callback gets 3. If every order fits, the result is 0 and nothing is shown. If
            // nothing is laid out, NO_POSITION (-1) makes the count equal to the list size.
            orderListView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val lastItemPosition = orders.size - 1
                    val remainingItemCount = lastItemPosition - lastVisibleItemPosition
                    if (remainingItemCount > 0) {
                        scrollableOrdersAvailableListener(orderListView, remainingItemCount)
                    }
                    orderListView.removeOnLayoutChangeListener(this)
                }
            })
        }

        /**
         * Builds a horizontal carousel of passes. PagerSnapHelper stops it on one pass at a time,
         * and the circle indicator follows the list's scrolling.
         */
        private fun setupUnlinkedPassesPage(view: View) {
            val passListView = view.findViewById<RecyclerView>(R.id.passListView)
            val pagerIndicatorView = view.findViewById<CircleViewPagerIndicator>(R.id.pagerIndicatorView)

            val layoutManager = LinearLayoutManager(view.context,
                    LinearLayoutManager.HORIZONTAL, false)
            passListView.layoutManager = layoutManager

            val passAdapter = ArchiveBoardingPassAdapter(passEventsRelay)
            passAdapter.items = unlinkedPasses
            passListView.adapter = passAdapter

            val circleViewPagerRVAdapter = CircleViewPagerRVAdapter(pagerIndicatorView)
            circleViewPagerRVAdapter.adaptTo(passListView, layoutManager)

            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(passListView)

            // One pass needs no indicator; the list then gets a 16dp top margin in the indicator's
            // place.
            val hasIndicator = unlinkedPasses.size > 1
            pagerIndicatorView.setVisible(hasIndicator)
            pagerIndicatorView.onCountChanged(unlinkedPasses.size)

            passListView.setTopMargin(if (hasIndicator) 0 else view.resources.dpToPx(16))
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the view that instantiateItem added for this position.
            container.removeView(obj as View)
        }

        /**
         * Example: with both lists filled, only position 0 is the orders page. With only orders,
         * every position counts as the orders page; with only passes, none does.
         */
        private fun isOrdersPage(position: Int): Boolean {
            val hasOrders = orders.isNotEmpty()
            val hasUnlinkedPasses = unlinkedPasses.isNotEmpty()
            return if (hasOrders && hasUnlinkedPasses) position == 0 else hasOrders
        }

        /**
         * Returns 2 when both lists have items, 0 when both are empty, and 1 otherwise, matching
         * the page choice in isOrdersPage.
         */
        override fun getCount() = if (orders.isNotEmpty() && unlinkedPasses.isNotEmpty()) 2
        else if (orders.isEmpty() && unlinkedPasses.isEmpty()) 0 else 1

        override fun getPageTitle(position: Int) = if (isOrdersPage(position)) ordersTitle else unlinkedTitle

        /**
         * An identity check works because instantiateItem returns the page view itself.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj
    }
}
