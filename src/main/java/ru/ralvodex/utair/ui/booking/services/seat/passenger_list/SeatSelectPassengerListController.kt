/*
 * Shows the passengers whose seats can be chosen, either during booking or for an existing order,
 * and connects this screen to an MVI presenter. The Bundle arguments decide three things: which
 * interactor and analytics adapter the presenter gets, and which seat map screen the router opens.
 * Row taps and dialog dismissals go into eventsRelay tagged 0 and 1, and the intent methods filter
 * them back out by tag. renderViewState compares each new state with previousViewState, which
 * selectPlaceIntent and handleBack also read. The router methods return lambdas that either push
 * the seat map or pop this controller.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable

import kotlin.Pair
import kotlin.Unit

import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectPassengerListInteractor
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.createAppBarElevationHelper
import ru.ralvodex.utair.ui.booking.services.getServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.seat.selection.SeatSelectionController
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.R as UiR
import ru.utair.android.R as AppR

/**
 * Acts as its own MVI view, its own router and its own analytics screen, so the presenter gets
 * back this same instance for both roles.
 */
class SeatSelectPassengerListController :
        BaseUtairMviController<SeatSelectPassengerList.View, SeatSelectPassengerList.ViewState, SeatSelectPassengerListPresenter>,
        SeatSelectPassengerList.Router,
        SeatSelectPassengerList.View,
        AnalyticsScreenSupport {

    override val analyticsScreenName = "BookingSeatSelectPassengerList"

    private val contentLayout by BindView<ViewGroup>(R.id.contentLayout)
    private val progressBar by BindView<View>(R.id.progressBar)
    override val config: ControllerConfig
        get() = ControllerConfig(UiR.id.topProgressView, R.id.passengerList)

    private val toolbar by BindView<Toolbar>(R.id.toolbar)
    private val toolbarLayout by BindView<View>(UiR.id.toolbarLayout)
    private val toolbarDividerFallbackView by BindView<View>(R.id.toolbarDividerFallbackView)
    private val totalPriceLayout by BindView<View>(UiR.id.totalPriceLayout)
    private val totalPriceDescription by BindView<TextView>(R.id.totalPriceDescription)
    private val totalPriceView by BindView<TextView>(R.id.totalPriceView)
    private val primaryButton by BindView<TextView>(R.id.primaryButton)

    private val adapter = SeatSelectPassengerListAdapter()

    /**
     * Null when the controller was built by createForBookingFlow, which stores no order id. That
     * null sends createPresenter and routeToSeatSelection down their booking-flow branches.
     */
    private val orderId: String? get() = args.getString(ARGS_KEY_ORDER_ID)
    /**
     * Stored as the enum ordinal and read back by index, so the order of AppFlowType constants
     * must not change between writing and reading a saved Bundle.
     */
    private val appFlowType: AppFlowType
        get() = AppFlowType.values()[args.getInt(ARGS_KEY_FLOW_TYPE)]

    constructor(args: Bundle) : super(args)

    /**
     * With an order id, the interactor comes from a Kodein factory keyed by that id; without one,
     * it comes from the plain instance binding. The error extractor is the one bound under the
     * "booking_binding" tag.
     */
    override fun createPresenter(): SeatSelectPassengerListPresenter =
            SeatSelectPassengerListPresenter(
                    orderId?.let { appKodein.factory<String, SeatSelectPassengerListInteractor>().invoke(it) }
                            ?: appKodein.instance<SeatSelectPassengerListInteractor>(),
                    this,
                    getServiceAnalyticsAdapter(orderId, appFlowType, appKodein),
                    appKodein.instance<ErrorDetailsExtractor>("booking_binding"))

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(AppR.layout.content_booking_seat_select_passenger_list, container, false)

    override fun initializeView(rootView: View) {
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
        val passengerList = rootView.findViewById<RecyclerView>(R.id.passengerList)
        passengerList.adapter = adapter
        passengerList.layoutManager = LinearLayoutManager(activityUnsafe)
        // With no item animator, setData replacing rows gives no change animations.
        passengerList.itemAnimator = null
        // Each row click enters the relay as tag 0 paired with the clicked passenger, which
        // selectPlaceIntent picks out.
        adapter.itemClickAction = { eventsRelay.accept(0 to it) }

        totalPriceDescription.setText(UiR.string.booking_services_seat_total_price_label)
        primaryButton.setText(UiR.string.action_save)

        // The scroll listener gets the toolbar layout, 4 dp converted to pixels and the fallback
        // divider view.
        passengerList.addOnScrollListener(createAppBarElevationHelper(
                toolbarLayout,
                resourcesUnsafe.dpToPxF(4),
                toolbarDividerFallbackView))
    }

    override fun handleBack(): Boolean {
        // A null previous state, meaning nothing has been rendered yet, counts as no selected
        // seats. The closed event is logged only when no passenger has a seat, for example on
        // leaving before picking any.
        val hasSelectedSeats = previousViewState?.passengers?.any { it.seat != null } ?: false
        if (!hasSelectedSeats) {
            appKodein.instance<AnalyticsService>().logEvent("booking_seat_select_passenger_list_closed")
        }
        return super.handleBack()
    }

    /**
     * Only passengers with isPlaceSelectionAvailable pass through. The segment is found by
     * segmentListIndex in the last rendered state, so a state must have been rendered and must
     * contain a segment with that index.
     */
    override fun selectPlaceIntent(): Observable<Pair<String, ServiceSegment>> =
            eventsRelay.filterEvents<SeatSelectPassengerList.Passenger>(0)
                    .filter { it.isPlaceSelectionAvailable }
                    .map { passenger ->
                        passenger.serviceApplicabilityId to
                                previousViewState!!.segments.first { it.segmentListIndex == passenger.segmentListIndex }.serviceSegment
                    }

    override fun saveSelectionIntent(): Observable<Unit> =
            primaryButton.clicks()

    /**
     * Tag 1 is sent when the selection-disabled dialog is dismissed.
     */
    override fun selectionDisableMessageCloseIntent(): Observable<Unit> =
            eventsRelay.filterEvents(1)

    override fun renderViewState(currentState: SeatSelectPassengerList.ViewState) {
        renderSelectionDisabledMessage(currentState)

        // The adapter is refreshed when either passengers or segments differ by equals from the
        // last state. Both branches make the same call, so the else-if only adds the
        // segments-changed case.
        if (currentState.passengers != previousViewState?.passengers) {
            adapter.setData(currentState.segments, currentState.passengers)
        } else if (currentState.segments != previousViewState?.segments) {
            adapter.setData(currentState.segments, currentState.passengers)
        }
        renderLceState(currentState)
        renderTotalPricePanel(currentState)
    }

    private fun renderSelectionDisabledMessage(state: SeatSelectPassengerList.ViewState) {
        // A new dialog is built on every render whose state carries a non-null id. Any dismissal,
        // by the button or otherwise, sends tag 1, which selectionDisableMessageCloseIntent
        // delivers.
        if (state.showSelectionDisabledMessageForPassengerId != null) {
            AlertDialog.Builder(activityUnsafe)
                    .setTitle(UiR.string.booking_seat_select_title)
                    .setMessage(UiR.string.booking_services_seat_selection_disabled_message)
                    .setPositiveButton(AppR.string.action_close, null)
                    .setOnDismissListener { eventsRelay.accept(1 to Unit) }
                    .show()
        }
    }

    private fun renderLceState(state: SeatSelectPassengerList.ViewState) {
        // The error helper gets the progress flag and the loading error before the visibility of
        // the children is set.
        errorViewHelper.switchState(state.showProgressBar, state.contentLoadingError)
        // Only the progress bar is shown while loading, everything else otherwise
        val progressVisibility = if (state.showProgressBar) View.VISIBLE else View.GONE
        val contentVisibility = if (!state.showProgressBar) View.VISIBLE else View.GONE
        val layout = contentLayout
        // Every direct child of contentLayout is switched here, so progressBar must be a direct
        // child to get the opposite visibility to the rest.
        for (i in 0 until layout.childCount) {
            val view = layout.getChildAt(i)
            view.visibility = if (view == progressBar) progressVisibility else contentVisibility
        }
    }

    private fun renderTotalPricePanel(state: SeatSelectPassengerList.ViewState) {
        // The panel stays hidden while loading, even if showTotalPricePanel is true.
        totalPriceLayout.setVisible(!state.showProgressBar && state.showTotalPricePanel)
        // The price text is set on every render, even while the panel is hidden.
        totalPriceView.text = state.totalPrice.formatPrice(state.currencyCode)
    }

    /**
     * Nothing happens until the returned lambda is invoked. A non-null orderId picks the order
     * factory; otherwise the booking-flow factory is used.
     */
    override fun routeToSeatSelection(
            passengerServiceId: String,
            serviceSegment: ServiceSegment,
            data: SeatSelectionData?
    ): () -> Unit = {
        router.pushControllerHorizontal(orderId
                ?.let { SeatSelectionController.createForOrder(it, passengerServiceId, serviceSegment, data) }
                ?: SeatSelectionController.createForBookingFlow(passengerServiceId, serviceSegment, data))
    }

    /**
     * The returned lambda pops this controller off the router when invoked.
     */
    override fun finishSelection(): () -> Unit = { router.popCurrentController() }

    companion object {
        private const val ARGS_KEY_ORDER_ID = "ru.ralvodex.utair.ui.order_id"
        private const val ARGS_KEY_FLOW_TYPE = "ru.ralvodex.utair.ui.services_flow_type"

        /**
         * No order id is stored, so orderId reads null and the flow type is always Booking.
         */
        fun createForBookingFlow() = SeatSelectPassengerListController(
                Bundle().apply {
                    putInt(ARGS_KEY_FLOW_TYPE, AppFlowType.Booking.ordinal)
                })

        /**
         * Stores both the order id and the given flow type, so analytics and the seat map follow
         * that flow.
         */
        fun createForOrder(orderId: String, appFlowType: AppFlowType) = SeatSelectPassengerListController(
                Bundle().apply {
                    putString(ARGS_KEY_ORDER_ID, orderId)
                    putInt(ARGS_KEY_FLOW_TYPE, appFlowType.ordinal)
                })
    }
}
