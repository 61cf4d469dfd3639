/*
 * Drives an order list screen in MVI style: createIntents turns interactor streams and view
 * intents into PartialState objects, and viewStateReducer folds each one into the previous
 * ViewState and may attach a routing action. Data streams replace their own slice of state:
 * preauthorized orders combined with socket status, orders, archive count, loading and itinerary
 * events, and flow notifications. User intents mostly fire an interactor call in doOnNext or map
 * and then emit a marker that the reducer passes through unchanged or turns into navigation.
 * Results of those calls come back through the live streams and stateEvents rather than through
 * the marker.
 */
package ru.ralvodex.utair.ui.booking.orders

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.interactors.main.RxWebSocketStatusInteractor
import ru.ralvodex.utair.domain.interactors.orders.UserOrderEvent
import ru.ralvodex.utair.domain.interactors.orders.UserOrdersInteractor
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.main.WebSocketStatus
import ru.ralvodex.utair.domain.models.main.payloads.OrderNotificationPayload
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderSegment
import ru.ralvodex.utair.domain.models.orders.OrderStub
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrder
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.orders.models.NotificationCard
import ru.ralvodex.utair.ui.booking.orders.models.PreauthorizedOrderItem
import ru.ralvodex.utair.ui.mappers.orders.toDisplayableItem
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import timber.log.Timber

/**
 * Every dependency is injected; the router only builds actions, and navigation happens when the
 * returned lambda is invoked.
 */
class OrderListPresenter(
    private val userOrdersInteractor: UserOrdersInteractor,
    private val flowEventInteractor: FlowEventInteractor,
    private val analyticsService: AnalyticsService,
    private val router: OrderList.Router,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    private val statusInteractor: RxWebSocketStatusInteractor,
    private val resourceReader: ResourceReader
) : BaseUtairMviPresenter<OrderList.View, OrderList.ViewState, PartialState>(true) {

    override fun createIntents(): List<Observable<out PartialState>> {
        val preauthOrdersIntent = intent {
            // combineLatest emits only after both sources have produced a value, then again on
            // each change of either, so a socket status change rebuilds every preauthorized item
            // with the new message.
            Observable.combineLatest(
                userOrdersInteractor.preauthOrderListLive(),
                statusInteractor.socketStatus(),
                BiFunction<List<PreauthorizedOrder>, WebSocketStatus, List<PreauthorizedOrderItem>> { orders, status ->
                    val statusErrorMessage = getConnectingStatusMessage(status)
                    // Items are shown in reverse of the interactor's order, e.g. [A, B, C] becomes
                    // C, B, A, and all share one status message, which is null while connected.
                    orders.reversed().map { it.toDisplayableItem(statusErrorMessage) }
                }
            )
        }.map(::PreauthorizedOrdersChanged)

        val ordersIntent = intent {
            userOrdersInteractor.orderListLive()
                .map {
                    // The inner it is each order and shadows the outer list.
                    it.map { it.toDisplayableItem() }
                }
        }.map(::OrdersChanged)

        val archiveCountIntent = intent {
            userOrdersInteractor.archivedOrdersCountLive()
        }.map(::OrderArchiveCountChanged)

        val stateIntent = intent {
            userOrdersInteractor.stateEvents()
        }.map(::stateEventToScreenEvent)

        val refreshIntent = intent { it.refreshIntent() }
            .doOnNext {
                // The refresh is only triggered here; loading progress and errors arrive later
                // through stateEvents, and the reducer leaves state unchanged for the marker.
                userOrdersInteractor.refresh()
            }
            .map { OrderListRefreshStarted }

        val updateOrderIntent = intent { it.injectOrderIntent() }
            .doOnNext {
                // The intent's value becomes the first OrderStub argument; the other fields are
                // filled with empty strings, nulls and false, and the second addNewOrder argument
                // is false.
                userOrdersInteractor.addNewOrder(
                    OrderStub(it, "", "", null, null, false), false)
            }
            .map(::OrderInjected)

        val checkinIntent = intent {
            // The emitted pair is destructured into the order descriptor and the chosen segment;
            // routing is decided in the reducer.
            it.checkInIntent()
        }.map { (descriptor, segment) -> CheckInRequested(descriptor, segment) }

        val tariffDetailsIntent = intent {
            it.segmentTariffDetailsIntent()
        }.map { (descriptor, segment) -> SegmentTariffDetailsRequested(descriptor, segment) }

        val serviceAddIntent = intent {
            it.addOrderServicesIntent()
        }.map(::OrderServiceAddRequested)

        val orderArchiveOpenIntent = intent {
            it.orderArchiveIntent()
        }.map { OrderArchiveOpenRequested }

        val flowNotificationsIntent = intent {
            flowEventInteractor.eventsLive(FlowEvent.Category.Orders)
        }.doOnNext(::removeTransientEvents)
            .map(::FlowEventsChanged)

        val flowNotificationClickIntent = intent { it.eventClickIntent() }
            .map(::FlowNotificationClicked)

        val sendItineraryIntent = intent { it.sendItineraryIntent() }
            .map { (descriptor, isAnotherSendInProgress) ->
                SendItineraryRequested(descriptor, isAnotherSendInProgress)
            }

        val sendItineraryConfirmIntent = intent { it.sendItineraryConfirmIntent() }
            .map { (descriptor, email) ->
                analyticsService.logEvent(AnalyticsEvent("ticket_send_itinerary_to_email"))

                // The interactor result is discarded by the next map; send progress, success and
                // failure reach the screen through stateEvents.
                userOrdersInteractor.sendItinerary(descriptor, email)
            }.map { SendItineraryConfirmed }

        val sendItineraryDeclineIntent = intent { it.sendItineraryDeclineIntent() }
            .map { SendItineraryDeclined }

        val deleteOrderIntent = intent { it.deleteOrder() }
            .doOnNext {
                // Only the id is passed; the updated list comes back through orderListLive.
                userOrdersInteractor.deleteOrderById(it.orderId)
            }
            .map { OrderDeleted }

        val deletePreauthorizedOrderIntent =
            intent { it.deletePreauthorizedOrder() }
                .doOnNext {
                    userOrdersInteractor.deletePreauthorizedOrder(it)
                }
                .map { PreauhorizedOrderDeleted }

        // Every intent must be in this list, otherwise its stream is never subscribed and its side
        // effects never run.
        return listOf(
            // Util intents
            preauthOrdersIntent,
            ordersIntent,
            archiveCountIntent,
            stateIntent,
            // User intent
            refreshIntent,
            updateOrderIntent,
            checkinIntent,
            tariffDetailsIntent,
            serviceAddIntent,
            orderArchiveOpenIntent,
            flowNotificationsIntent,
            flowNotificationClickIntent,
            sendItineraryIntent,
            sendItineraryConfirmIntent,
            sendItineraryDeclineIntent,
            deleteOrderIntent,
            deletePreauthorizedOrderIntent
        )
    }

    override fun viewStateReducer(
        previousState: OrderList.ViewState,
        partialState: PartialState
    ): ViewIntentResult<OrderList.ViewState> {

        // Used as an expression without else, this when must cover every PartialState subtype, so
        // adding a subtype requires a branch here.
        val state = when (partialState) {
            is PreauthorizedOrdersChanged -> {
                previousState.copy(preauthOrders = partialState.preauthOrders)
            }
            is OrdersChanged -> {
                previousState.copy(orders = partialState.orders)
            }
            is OrdersLoading -> {
                // Loading resets transient flags first, so one-off messages from before do not
                // reappear alongside the progress bar.
                previousState.clearTransientState()
                    .copy(showProgressBar = true)
            }
            is OrdersLoadFinished -> {
                previousState.clearTransientState()
            }
            is OrderLoadError -> {
                // The raw throwable is turned into displayable details by errorDetailsExtractor;
                // it covers both load and add-order failures.
                previousState
                    .clearTransientState()
                    .copy(contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error))
            }
            is OrderInjected -> {
                previousState
            }
            is OrderDeleted -> {
                previousState
            }
            is PreauhorizedOrderDeleted -> {
                previousState
            }
            is OrderArchiveCountChanged -> {
                // Only presence matters: a count of 0 gives false, 3 gives true.
                previousState
                    .copy(haveArchivedOrders = partialState.count > 0)
            }
            is OrderListRefreshStarted -> {
                previousState
            }
            is CheckInRequested -> {
                previousState
            }
            is OrderServiceAddRequested -> {
                previousState
            }
            is SegmentTariffDetailsRequested -> {
                previousState
            }
            is OrderArchiveOpenRequested -> {
                previousState
            }
            is FlowEventsChanged -> {
                processFlowNotificationChange(previousState, partialState.notifications)
            }
            is FlowNotificationClicked -> {
                previousState
            }
            is SendItineraryRequested -> {
                // While another send is running, only the flag is set.
                // showSendItineraryConfirmDialog is not set to this order.
                if (partialState.isAnotherSendInProgress) {
                    // The confirm dialog is not opened for the new order; the view is told to show
                    // the must-wait message instead.
                    previousState.clearTransientState()
                        .copy(showSendItineraryMustWaitForCompleteMessage = true)
                } else {
                    previousState.clearTransientState()
                        .copy(showSendItineraryConfirmDialog = partialState.orderDescriptor)
                }
            }
            is SendItineraryInProgress -> {
                previousState.clearTransientState()
                    .copy(showSendItineraryProgress = true)
            }
            is SendItinerarySuccess -> {
                previousState.clearTransientState()
                    .copy(showSendItinerarySuccessMessage = true)
            }
            is SendItineraryFailed -> {
                previousState.clearTransientState()
                    .copy(showSendItineraryFailMessage = true)
            }
            is SendItineraryConfirmed -> {
                previousState
            }
            is SendItineraryDeclined -> {
                // Declining closes the dialog without clearing other transient flags.
                previousState.copy(showSendItineraryConfirmDialog = null)
            }
        }

        // Actions are computed from the same partial state after the new state; only navigation
        // and click handling produce one, everything else yields null.
        val action = when (partialState) {
            is FlowNotificationClicked -> {
                // previousState is used, which is safe because a click does not alter state, so
                // the stored notification descriptor is still current.
                createFlowNotificationClickRoutingAction(previousState, partialState.type)
            }
            is CheckInRequested -> {
                createRouteToBookingViewScreenAction(partialState.orderDescriptor, partialState.segment)
            }
            is SegmentTariffDetailsRequested -> {
                router.routeToSegmentTariffServicesScreen(partialState.orderDescriptor, partialState.segment.id)
            }
            is OrderServiceAddRequested -> {
                router.routeToOrderServicesScreen(partialState.orderDescriptor)
            }
            is OrderArchiveOpenRequested -> {
                router.routeToOrderArchiveScreen()
            }
            else -> { null }
        }

        return ViewIntentResult(state, action)
    }

    private fun processFlowNotificationChange(
        state: OrderList.ViewState,
        list: List<FlowEvent>
    ) : OrderList.ViewState {
        // Only the first BookingSuccess or BookingFailedAlreadyPaid event carrying an
        // OrderNotificationPayload is shown; later matches are ignored.
        val flowEvent = list.firstOrNull { (it.type == FlowEvent.Type.BookingSuccess &&
                it.payload is OrderNotificationPayload)
                || (it.type == FlowEvent.Type.BookingFailedAlreadyPaid &&
                it.payload is OrderNotificationPayload)
        }

        val payload = flowEvent?.payload as? OrderNotificationPayload
        val type = flowEvent?.type

        return state.copy(
            bookingNotification = if (payload != null && type != null) {
                // A missing icon id falls back to 0.
                NotificationCard(payload.message, payload.iconResId ?: 0, type)
            } else {
                null
            },
            bookingNotificationOrderDescriptor = payload?.orderDescriptor
        )
    }

    private fun createRouteToBookingViewScreenAction(
        descriptor: OrderDescriptor,
        segment: OrderSegment): () -> Unit
    {
        // Check-in routing needs both a non-blank flight number and PNR; e.g. a segment with a
        // blank flight number takes the else branch.
        return if (segment.flightNumber.isNotBlank() && descriptor.pnr.isNotBlank()) {
            // The analytics event is logged while the reducer builds the action, not when the
            // action runs.
            analyticsService.logEvent(AnalyticsEvent("ticket_big_go_to_checkin"))

            router.routeToBookingViewScreen(
                descriptor.lastName,
                segment.flightNumber,
                descriptor.pnr
            )
        } else {
            {
                // Invoking this action schedules a CheckinRequestedWrong flow event in the Orders
                // category instead of navigating.
                flowEventInteractor.scheduleEvent(FlowEvent(FlowEvent.Type.CheckinRequestedWrong, FlowEvent.Category.Orders))
            }
        }
    }

    private fun createFlowNotificationClickRoutingAction(
        state: OrderList.ViewState,
        type: FlowEvent.Type
    ): (() -> Unit)? {
        return when (type) {
            FlowEvent.Type.BookingSuccess -> {
                // The descriptor was stored by processFlowNotificationChange when the booking card
                // was built.
                val bookingOrderId = state.bookingNotificationOrderDescriptor

                // Orders are matched by rloc only; if nothing matches, order is null and no screen
                // opens.
                val order = state.orders.firstOrNull { it.id.rloc == bookingOrderId?.rloc }
                val notification = order?.successNotificationContent

                if (notification != null) {
                    router.routeToImportantInfoScreen(notification)
                } else {
                    // The elvis logs only when no order was found; a found order without success
                    // content goes straight to the next log.
                    order ?: Timber.d("failed to find order with orderDescriptor=$bookingOrderId, no notification")

                    Timber.d("no success notification found, ignoring click")
                    null
                }
            }
            else -> {
                // Any other notification type is passed to throwInDebug with null, and the result
                // becomes the action.
                throwInDebug(RuntimeException("notification click not supported for $type"), null)
            }
        }
    }

    private fun removeTransientEvents(list: List<FlowEvent>) {
        // Only service purchase success and failure events are removed, leaving booking events for
        // processFlowNotificationChange.
        list.filter { it.type == FlowEvent.Type.ServicePurchaseFailed
            || it.type == FlowEvent.Type.ServicePurchaseSuccess }
            .forEach {
                flowEventInteractor.removeEvent(it)
            }
    }

    /**
     * Starts with empty lists and every flag off; data streams fill it once they emit.
     */
    override fun createInitialState(): OrderList.ViewState = OrderList.ViewState(
        showProgressBar = false,
        contentLoadingError = null,
        orders = emptyList(),
        preauthOrders = emptyList(),
        haveArchivedOrders = false,
        bookingNotification = null,
        showSendItineraryConfirmDialog = null,
        bookingNotificationOrderDescriptor = null,
        showSendItinerarySuccessMessage = false,
        showSendItineraryProgress = false,
        showSendItineraryFailMessage = false,
        showSendItineraryMustWaitForCompleteMessage = false
    )

    private fun stateEventToScreenEvent(event: UserOrderEvent): PartialState {
        // Both LoadFailed and AddOrderFailed map to the same OrderLoadError, so the screen shows
        // the same error for either.
        return when (event) {
            is UserOrderEvent.Idle -> { OrdersLoadFinished }
            is UserOrderEvent.Loading -> { OrdersLoading }
            is UserOrderEvent.LoadFailed -> { OrderLoadError(event.error) }
            is UserOrderEvent.AddOrderFailed -> { OrderLoadError(event.error) }
            is UserOrderEvent.ItinerarySendInProgress -> { SendItineraryInProgress }
            is UserOrderEvent.ItinerarySendFinished -> { SendItinerarySuccess }
            is UserOrderEvent.ItinerarySendFailed -> { SendItineraryFailed(event.error) }
        }
    }

    /**
     * Maps socket state to the text attached to preauthorized orders: Disconnected gives an error
     * message, Connecting a connecting message, Connected null, so no status is shown.
     */
    private fun getConnectingStatusMessage(status: WebSocketStatus): String? {
        return when (status) {
            WebSocketStatus.Disconnected -> {
                resourceReader.getString(R.string.async_booking_order_connecting_error_status_message)
            }
            WebSocketStatus.Connecting -> {
                resourceReader.getString(R.string.async_booking_order_connecting_status_message)
            }
            WebSocketStatus.Connected -> { null }
        }
    }
}
