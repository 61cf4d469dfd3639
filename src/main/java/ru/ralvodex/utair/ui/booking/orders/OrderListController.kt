/*
 * Shows the user's orders in a pull-to-refresh list and turns user actions into intent streams for
 * OrderListPresenter. Clicks from the adapter delegates, the swipe gesture and the buttons are
 * pushed into relays, tagged with integer codes where several actions share one relay. The intent
 * methods split those relays into typed streams by code. View states come back through
 * renderViewState, which compares each state with previousViewState to skip redraws that would
 * change nothing. Order injection and order deletion are wired only in non-release builds.
 */
package ru.ralvodex.utair.ui.booking.orders

import android.annotation.SuppressLint
import android.support.design.widget.Snackbar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.BuildConfig
import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderSegment
import ru.ralvodex.utair.ui.adapterdelegates.orders.OrderItemDelegate
import ru.ralvodex.utair.ui.adapterdelegates.orders.OrdersArchiveDelegate
import ru.ralvodex.utair.ui.adapterdelegates.orders.PreauthorizedOrderItemDelegate
import ru.ralvodex.utair.ui.booking.orders.models.OrdersArchiveItem
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.SnackbarQueue
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsAdapter
import ru.ralvodex.utair.ui.util.recycler_view.HorizontalDividerDecoration
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.createSendByEmailInputDialog
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.hideKeyboard

class OrderListController : BaseUtairMviController<OrderList.View, OrderList.ViewState, OrderListPresenter>(),
        OrderList.View {

    private val swipeLayout by BindView<SwipeRefreshLayout>(R.id.swipeLayout)
    private val emptyViewLayout by BindView<ViewGroup>(R.id.emptyViewLayout)
    private val ordersRecyclerView by BindView<RecyclerView>(R.id.ordersRecyclerView)
    private val buttonUpdateOrders by BindView<View>(R.id.buttonUpdateOrders)
    private val buttonArchiveEmptyView by BindView<View>(R.id.buttonArchiveEmptyView)

    private val eventClickRelay = PublishRelay.create<FlowEvent.Type>()

    /**
     * Non-null only in non-release builds, so the debug dialog in injectOrderIds can emit orders
     * only there.
     */
    private val injectOrderRelay: PublishRelay<OrderDescriptor>? = if (!BuildConfig.RELEASE) {
        PublishRelay.create<OrderDescriptor>()
    } else {
        null
    }
    private val refreshOrdersRelay = PublishRelay.create<Unit>()
    private val sendItineraryConfirmRelay = PublishRelay.create<Pair<OrderDescriptor, String>>()
    private val sendItineraryDeclineRelay = PublishRelay.create<OrderDescriptor>()

    // Order event codes: 0 - add services, 1 - send itinerary, 5 - delete order
    private val orderEventsRelay = PublishRelay.create<Pair<Int, OrderDescriptor>>()
    // Segment event codes: 2 - check-in, 3 - tariff details
    private val segmentEventsRelay = PublishRelay.create<Triple<Int, OrderDescriptor, OrderSegment>>()

    /**
     * Set by configureAdapter and attached to the RecyclerView by setupOrderListView, so
     * initializeView must call those two in that order.
     */
    private var orderListAdapter: DisplayableItemsAdapter? = null

    override val config get() = ControllerConfig(0, 0)

    /**
     * Builds the router from the current activity and resolves the presenter's other six
     * dependencies from Kodein; the fifth is looked up by the "booking_binding" tag.
     */
    override fun createPresenter(): OrderListPresenter {
        val router = OrderListRouter(activityUnsafe)

        return OrderListPresenter(
                appKodein.instance(),
                appKodein.instance(),
                appKodein.instance(),
                router,
                appKodein.instance("booking_binding"),
                appKodein.instance(),
                appKodein.instance())
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(ru.utair.android.R.layout.content_orders, container, false)

        return view
    }

    /**
     * The swipe gesture and the update button both feed refreshOrdersRelay, so the presenter sees
     * one refresh intent for either action.
     */
    override fun initializeView(rootView: View) {
        swipeLayout.setOnRefreshListener {
            refreshOrdersRelay.accept(Unit)
        }
        configureAdapter()
        setupOrderListView()
    }

    override fun refreshIntent(): Observable<Unit> = refreshOrdersRelay
    /**
     * In release builds injectOrderRelay is null, so the presenter gets a stream that completes
     * without emitting.
     */
    override fun injectOrderIntent(): Observable<OrderDescriptor> = injectOrderRelay ?: Observable.empty()

    override fun addOrderServicesIntent(): Observable<OrderDescriptor> = orderEventsRelay.filterEvents(0)
    /**
     * Each send request is paired with whether the last rendered state already showed send
     * progress, so the presenter can tell a second tap during a send from a new one; before any
     * state has been rendered the flag is false.
     */
    override fun sendItineraryIntent(): Observable<Pair<OrderDescriptor, Boolean>> = orderEventsRelay
            .filterEvents(1)
            .map { it to (previousViewState?.showSendItineraryProgress ?: false) }

    /**
     * Segment events carry the code, order and segment; the code is dropped and the order and
     * segment are passed on as a pair.
     */
    override fun checkInIntent(): Observable<Pair<OrderDescriptor, OrderSegment>> = segmentEventsRelay
            .filter { it.first == 2 }
            .map { it.second to it.third }

    override fun segmentTariffDetailsIntent(): Observable<Pair<OrderDescriptor, OrderSegment>> = segmentEventsRelay
            .filter { it.first == 3 }
            .map { it.second to it.third }

    // Events relay codes: 4 - open archive, 6 - delete preauthorized order
    override fun orderArchiveIntent(): Observable<Unit> = Observable.merge(
            eventsRelay.filterEvents(4),
            buttonArchiveEmptyView.clicks())

    override fun deletePreauthorizedOrder(): Observable<String> {
        return eventsRelay.filterEvents(6)
    }
    override fun deleteOrder(): Observable<OrderDescriptor> = orderEventsRelay.filterEvents(5)

    override fun sendItineraryConfirmIntent(): Observable<Pair<OrderDescriptor, String>> = sendItineraryConfirmRelay
    override fun sendItineraryDeclineIntent() = sendItineraryDeclineRelay

    override fun eventClickIntent() = eventClickRelay


    /**
     * The itinerary dialog is handled before the equality check, so it is shown again on every
     * render whose state carries an order to confirm, even when that state equals the previous
     * one.
     */
    override fun renderViewState(currentState: OrderList.ViewState) {
        renderItineraryDialog(currentState)

        if (previousViewState == currentState) {
            return
        }

        // renderSendItineraryState runs later and can only turn refreshing on, so the spinner
        // shows while either loading or sending is in progress.
        swipeLayout.isRefreshing = currentState.showProgressBar

        // The empty view is used only when both the regular and the preauthorized lists are empty;
        // one preauthorized order alone is enough to show the list.
        if (currentState.orders.isEmpty() && currentState.preauthOrders.isEmpty()) {
            renderEmptyOrderList(currentState)
        } else {
            renderOrderList(currentState)
        }
        renderSendItineraryState(currentState)
    }

    private fun configureAdapter() {
        val addServicesClick: (OrderDescriptor) -> Unit = {
            orderEventsRelay.accept(0 to it)
        }
        val sendItineraryClick: (OrderDescriptor) -> Unit = {
            orderEventsRelay.accept(1 to it)
        }
        // With a null callback the order delegate gets no delete action, so release builds cannot
        // emit code 5.
        val deleteOrderClick: ((OrderDescriptor) -> Unit)? = if (BuildConfig.RELEASE) {
            null
        } else {
            this::onDeleteOrderClicked
        }
        val checkInClick: (OrderDescriptor, OrderSegment) -> Unit = { order, segment ->
            segmentEventsRelay.accept(Triple(2, order, segment))
        }
        val tariffDetailsClick: (OrderDescriptor, OrderSegment) -> Unit = { order, segment ->
            segmentEventsRelay.accept(Triple(3, order, segment))
        }
        val archiveClick: () -> Unit = {
            eventsRelay.accept(4 to Unit)
        }
        val deletePreauthorizedClick: ((String) -> Unit)? =
                if (!BuildConfig.RELEASE) this::onDetetePreauthorizedOrderClicked else null

        // DisplayableItemsAdapter receives these three delegates, and the items built in
        // renderOrderList are regular orders, preauthorized orders and the archive entry.
        val delegates = arrayOf(
                OrderItemDelegate(sendItineraryClick, addServicesClick, deleteOrderClick, tariffDetailsClick, checkInClick),
                OrdersArchiveDelegate(archiveClick),
                PreauthorizedOrderItemDelegate(deletePreauthorizedClick))
        orderListAdapter = DisplayableItemsAdapter(*delegates)
    }

    private fun setupOrderListView() {
        val manager = LinearLayoutManager(activityUnsafe, LinearLayoutManager.VERTICAL, false)
        with(ordersRecyclerView) {
            layoutManager = manager
            adapter = orderListAdapter
            // Item animations are turned off, so the content passed to the adapter in
            // renderOrderList appears without animated transitions.
            itemAnimator = null
            addItemDecoration(
                    HorizontalDividerDecoration(
                            resourcesUnsafe,
                            ru.ralvodex.utair.ui.R.color.linesColor))
        }
        buttonUpdateOrders.setOnClickListener { refreshOrdersRelay.accept(Unit) }
    }

    private fun renderOrderList(state: OrderList.ViewState) {
        emptyViewLayout.setVisible(false)
        ordersRecyclerView.setVisible(true)

        // The view null check keeps the snackbar from being scheduled after the view is gone.
        if (state.contentLoadingError != null && view != null) {
            (activity as SnackbarQueue.Provider).scheduleSnackbar(
                    state.contentLoadingError.resolveShortMessage(activityUnsafe),
                    Snackbar.LENGTH_LONG
            )
        }

        val orders = state.orders
        val preauthOrders = state.preauthOrders
        // When both lists and the archive flag equal the previous state, the adapter content is not
        // rebuilt. The error snackbar above is still scheduled.
        if (previousViewState?.orders == orders && previousViewState?.preauthOrders == preauthOrders &&
                previousViewState?.haveArchivedOrders == state.haveArchivedOrders) {
            return
        }

        // Preauthorized orders come first, then regular orders, then the archive entry. For
        // example, one preauthorized order, two orders and haveArchivedOrders true give four
        // items, with the archive entry last.
        val items = mutableListOf<DisplayableItem>().apply {
            addAll(preauthOrders + orders)
            if (state.haveArchivedOrders) {
                add(OrdersArchiveItem)
            }
        }

        orderListAdapter?.setContent(items)
    }

    private fun renderEmptyOrderList(state: OrderList.ViewState) {
        emptyViewLayout.setVisible(true)
        ordersRecyclerView.setVisible(false)
        // The update button is disabled while loading, so a second refresh cannot be started from
        // the empty view during one.
        buttonUpdateOrders.isEnabled = !state.showProgressBar
        buttonArchiveEmptyView.setVisible(state.haveArchivedOrders)
    }

    /**
     * The confirm callback emits the order together with the email typed in the dialog; the
     * decline callback emits only the order.
     */
    private fun renderItineraryDialog(state: OrderList.ViewState) {
        val itineraryOrder = state.showSendItineraryConfirmDialog
        if (itineraryOrder != null) {
            val dialog = createSendByEmailInputDialog(
                    activityUnsafe,
                    ru.ralvodex.utair.ui.R.string.send_by_email_title,
                    { newEmail ->
                        sendItineraryConfirmRelay.accept(itineraryOrder to newEmail)
                    },
                    {
                        sendItineraryDeclineRelay.accept(itineraryOrder)
                    })

            dialog.show()
        }
    }

    private fun renderSendItineraryState(state: OrderList.ViewState) {
        if (state.showSendItinerarySuccessMessage) {
            (activity as SnackbarQueue.Provider).scheduleSnackbar(ru.ralvodex.utair.ui.R.string.order_details_send_itinerary_success, Snackbar.LENGTH_INDEFINITE)
        }

        if (state.showSendItineraryFailMessage) {
            (activity as SnackbarQueue.Provider).scheduleSnackbar(ru.ralvodex.utair.ui.R.string.order_details_send_itinerary_failed, Snackbar.LENGTH_INDEFINITE)
        }

        // Uses OR, so the value set from showProgressBar in renderViewState is kept when no send
        // is in progress.
        swipeLayout.isRefreshing = swipeLayout.isRefreshing || state.showSendItineraryProgress

        if (state.showSendItineraryMustWaitForCompleteMessage) {
            (activity as SnackbarQueue.Provider).scheduleSnackbar(ru.ralvodex.utair.ui.R.string.order_details_send_itinerary_error_in_progress, Snackbar.LENGTH_SHORT)
        }
    }

    /**
     * Used as the delete callback only in non-release builds, where it emits code 5 that
     * deleteOrder filters.
     */
    private fun onDeleteOrderClicked(orderDescriptor: OrderDescriptor) {
        orderEventsRelay.accept(5 to orderDescriptor)
    }

    /**
     * Emits the preauthorized order id with code 6 on eventsRelay, where deletePreauthorizedOrder
     * picks it up.
     */
    private fun onDetetePreauthorizedOrderClicked(orderId: String) {
        eventsRelay.accept(6 to orderId)
    }

    @SuppressLint("InflateParams")
    fun injectOrderIds() {
        val inflater = activityUnsafe.layoutInflater
        val view = inflater.inflate(ru.utair.android.R.layout.view_order_id_debug_message, null, false) as ViewGroup

        val orderRlocView = view.findViewById<EditText>(R.id.inputOrderRloc)
        val orderLastNameView = view.findViewById<EditText>(R.id.inputOrderLastName)

        AlertDialog.Builder(activityUnsafe)
            .setView(view)
            .setPositiveButton(ru.utair.android.R.string.action_ok) { _, _ ->
                activityUnsafe.hideKeyboard(orderRlocView)
                // Both inputs are trimmed, so a field that holds only spaces counts as empty.
                val orderRloc = orderRlocView.text.trim().toString()
                val orderLastName = orderLastNameView.text.trim().toString()
                if (orderRloc.isNotEmpty() && orderLastName.isNotEmpty()) {
                    // The id is the reference with a fixed prefix; "ABC123" gives
                    // "injected_id_ABC123". In release builds the relay is null and nothing is
                    // emitted.
                    injectOrderRelay?.accept(
                        OrderDescriptor(
                            "injected_id_$orderRloc",
                            orderRloc,
                            orderLastName
                        )
                    )
                } else {
                    // Shown when either field is empty after trimming; nothing is emitted and the
                    // dialog closes.
                    Toast.makeText(activityUnsafe, "Заполните все поля!", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                activityUnsafe.hideKeyboard(orderRlocView)
            }
            .show()
    }
}
