/*
 * Defines the MVI contract for the orders list screen. The view exposes each user action as an Rx
 * Observable, and a single immutable ViewState describes everything it renders. The router returns
 * navigation actions instead of running them. clearTransientState resets one-shot flags such as
 * progress, errors, dialogs and itinerary messages, and keeps the loaded content.
 */
package ru.ralvodex.utair.ui.booking.orders

import io.reactivex.Observable

import kotlin.Pair
import kotlin.Unit

import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.orders.BookingNotificationDetails
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderSegment
import ru.ralvodex.utair.ui.booking.orders.models.NotificationCard
import ru.ralvodex.utair.ui.booking.orders.models.OrderItem
import ru.ralvodex.utair.ui.booking.orders.models.PreauthorizedOrderItem
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface OrderList {
  interface Router {
    /**
     * Returns the navigation as a deferred lambda; nothing moves until the caller invokes it.
     */
    fun routeToOrderServicesScreen(orderDescriptor: OrderDescriptor): () -> Unit
    fun routeToSegmentTariffServicesScreen(orderDescriptor: OrderDescriptor, segmentId: String): () -> Unit
    fun routeToBookingViewScreen(bookingReference: String, passengerSurname: String, pdfUrl: String): () -> Unit
    fun routeToOrderArchiveScreen(): () -> Unit
    fun routeToImportantInfoScreen(notificationOrder: BookingNotificationDetails): () -> Unit
  }

  /**
   * Each method is one user action stream; itinerary sending emits the order with a flag,
   * confirmation adds a string, and decline carries only the order.
   */
  interface View : UtairMviView<ViewState> {
    fun segmentTariffDetailsIntent(): Observable<Pair<OrderDescriptor, OrderSegment>>
    fun addOrderServicesIntent(): Observable<OrderDescriptor>
    fun sendItineraryIntent(): Observable<Pair<OrderDescriptor, Boolean>>
    fun sendItineraryConfirmIntent(): Observable<Pair<OrderDescriptor, String>>
    fun sendItineraryDeclineIntent(): Observable<OrderDescriptor>
    fun refreshIntent(): Observable<Unit>
    fun orderArchiveIntent(): Observable<Unit>
    fun eventClickIntent(): Observable<FlowEvent.Type>
    fun checkInIntent(): Observable<Pair<OrderDescriptor, OrderSegment>>
    fun injectOrderIntent(): Observable<OrderDescriptor>
    fun deletePreauthorizedOrder(): Observable<String>
    fun deleteOrder(): Observable<OrderDescriptor>
  }

  /**
   * Nullable fields double as flags: a non-null showSendItineraryConfirmDialog both requests the
   * dialog and names the order it concerns.
   */
  data class ViewState(
          val showProgressBar: Boolean,
          val contentLoadingError: ErrorViewDesc?,
          val orders: List<OrderItem>,
          val preauthOrders: List<PreauthorizedOrderItem>,
          val haveArchivedOrders: Boolean,
          private val bookingNotification: NotificationCard?,
          val bookingNotificationOrderDescriptor: OrderDescriptor?,
          val showSendItineraryConfirmDialog: OrderDescriptor?,
          val showSendItineraryProgress: Boolean,
          val showSendItinerarySuccessMessage: Boolean,
          val showSendItineraryFailMessage: Boolean,
          val showSendItineraryMustWaitForCompleteMessage: Boolean) {
    /**
     * Returns a copy with one-shot flags cleared, so a shown message or dialog isn't repeated by
     * the next state; orders, archive flag and notification fields are kept.
     */
    fun clearTransientState(): ViewState = copy(
            showProgressBar = false,
            contentLoadingError = null,
            showSendItineraryConfirmDialog = null,
            showSendItineraryProgress = false,
            showSendItinerarySuccessMessage = false,
            showSendItineraryFailMessage = false,
            showSendItineraryMustWaitForCompleteMessage = false
    )
  }
}
