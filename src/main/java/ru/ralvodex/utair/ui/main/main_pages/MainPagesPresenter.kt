/*
 * Routes the main screen between its pages (flight search, booking search, orders, boarding
 * passes) and manages its notification messages, using flow events, booking status updates and
 * view intents. Each intent function turns its source into a PartialState, and viewStateReducer
 * folds each of these into a new MainPages.ViewState. Flow-event intents merge several eventsLive
 * streams, delete the matched events through the interactor, and then map the emitted list to a
 * partial state. Every reduction first clears newPage, so a page switch is set only by the partial
 * state that asks for it.
 */
package ru.ralvodex.utair.ui.main.main_pages

import io.reactivex.Observable
import ru.ralvodex.utair.domain.interactors.asyncbooking.BookingStatusInteractor
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassListInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventAnalyticsInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.main.payloads.NotificationPayload
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult

class MainPagesPresenter(
        private val flowEventInteractor: FlowEventInteractor,
        private val boardingPassListInteractor: BoardingPassListInteractor,
        private val bookingStatusInteractor : BookingStatusInteractor,
        private val flowEventAnalyticsInteractor: FlowEventAnalyticsInteractor
) : BaseUtairMviPresenter<MainPages.View, MainPages.ViewState, PartialState>() {

    /**
     * Each stream here produces the partial states handled by viewStateReducer; a new intent
     * function has any effect only if it is added to this list.
     */
    override fun createIntents(): List<Observable<out PartialState>> = listOf(
            checkInitialBoardingPassesCately(),
            openOrdersRequests(),
            servicePurchaseChanges(),
            openBoardingPassesRequests(),
            openFlightSearchRequest(),
            openBookingRequests(),
            updateCurrentPageRequests(),
            hideProfileNotificationIntents(),
            createSocketEventsIntent(),
            hidePaymentResultnotification()
            )

    /**
     * Each booking status becomes bookingStatusMessage in the state, and it stays there until
     * PaymentStatusNotificationHided sets it back to null.
     */
    private fun createSocketEventsIntent():Observable<out PartialState> =
            bookingStatusInteractor.bookingStatus()
            .map { SocketEventEmitted(status = it) }

    override fun viewStateReducer(previousState: MainPages.ViewState, partialState: PartialState): ViewIntentResult<MainPages.ViewState> {
        // the page is reset on every state update
        var newState = previousState.copy(
                newPage = null
        )
        
        // This when is used as an expression and has no else branch, so every PartialState subtype
        // must have a branch here. UpdateCurrentPageRequested keeps the state unchanged except for
        // the newPage reset above.
        newState = when (partialState) {
            is BoardingPassesCountReturned -> newState.copy(
                    newPage = MainPages.Page.BoardingPasses
            )
            is ServicePurchaseChanged -> processServicePurchaseChanges(newState, partialState.notifications)
            is OpenOrdersRequested -> newState.copy(
                    newPage = MainPages.Page.Orders
            )
            is OpenFlightSearchRequested -> newState.copy(
                    newPage = MainPages.Page.FlightSearch
            )
            is OpenBoardingPassesRequested -> newState.copy(
                    newPage = MainPages.Page.BoardingPasses
            )
            is OpenBookingRequested -> processOpenBookingRequested(newState,  partialState.notifications)
            is UpdateCurrentPageRequested -> newState
            is ProfileNotificationHided -> newState.copy(
                    showDeleteProfileSuccessMessage = false
            )
            is PaymentStatusNotificationHided -> newState.copy(
                    bookingStatusMessage = null
            )
            is SocketEventEmitted -> newState.copy(
                    bookingStatusMessage = partialState.status
            )
        }
        return ViewIntentResult(newState, null)
    }

    /**
     * On first load the flight search page is requested and no messages are shown.
     */
    override fun createInitialState() = MainPages.ViewState(
            newPage = MainPages.Page.FlightSearch,
            serviceAddSuccessMessage = null,
            serviceAddFailMessage = null,
            bookingStatusMessage = null,
            showDeleteProfileSuccessMessage = false
    )

    // -- INTENT FUNCS -- region -------------------------------------------------------------------
    private fun openBookingRequests(): Observable<out PartialState> = intent {
                // Each emission is a List<FlowEvent>. RecoverRequested counts only in the
                // SeatSelection category, while the other four types are subscribed without a
                // category.
                Observable.merge(listOf(
                        flowEventInteractor.eventsLive(FlowEvent.Type.BookingClosed),
                        flowEventInteractor.eventsLive(FlowEvent.Type.CheckinRequestedWrong),
                        flowEventInteractor.eventsLive(FlowEvent.Type.NoFreeSeats),
                        flowEventInteractor.eventsLive(FlowEvent.Type.RecoverRequested, FlowEvent.Category.SeatSelection),
                        flowEventInteractor.eventsLive(FlowEvent.Type.DeleteProfileSuccess)
                ))
            }
            .doOnNext {
                // Deletion checks the type only, not the category, and uses the emitted list. This
                // type list has to stay in step with the types merged above, or matched events are
                // not deleted.
                removeEvents(it,
                        FlowEvent.Type.BookingClosed,
                        FlowEvent.Type.CheckinRequestedWrong,
                        FlowEvent.Type.NoFreeSeats,
                        FlowEvent.Type.RecoverRequested,
                        FlowEvent.Type.DeleteProfileSuccess
                )
            }
            .map {
                // The whole list goes on so that processOpenBookingRequested can look for a
                // DeleteProfileSuccess event.
                OpenBookingRequested(it)
            }

    private fun servicePurchaseChanges(): Observable<out PartialState> = intent {
                // All three types come from the Orders category, and processServicePurchaseChanges
                // reads their payloads.
                Observable.merge(listOf(
                        flowEventInteractor.eventsLive(FlowEvent.Type.ServicePurchaseFailed, FlowEvent.Category.Orders),
                        flowEventInteractor.eventsLive(FlowEvent.Type.ServicePurchaseSuccess, FlowEvent.Category.Orders),
                        flowEventInteractor.eventsLive(FlowEvent.Type.ServicePurchaseFailedAlreadyPaid, FlowEvent.Category.Orders)
                ))
            }
            .doOnNext {
                removeEvents(it,
                        FlowEvent.Type.ServicePurchaseFailed,
                        FlowEvent.Type.ServicePurchaseSuccess,
                        FlowEvent.Type.ServicePurchaseFailedAlreadyPaid
                )
            }
            .map {
                // The list is kept because the reducer takes the success and failure messages from
                // its payloads.
                ServicePurchaseChanged(it)
            }

    private fun openOrdersRequests(): Observable<out PartialState> = intent {
               // Any of these five Orders-category events switches to the orders page, and the
               // event contents are dropped.
               Observable.merge(listOf(
                        flowEventInteractor.eventsLive(FlowEvent.Type.BookingResetConfirmed, FlowEvent.Category.Orders),
                        flowEventInteractor.eventsLive(FlowEvent.Type.BookingUnrecoverableErrorFired, FlowEvent.Category.Orders),
                        flowEventInteractor.eventsLive(FlowEvent.Type.BookingPaymentSuccess, FlowEvent.Category.Orders),
                        flowEventInteractor.eventsLive(FlowEvent.Type.NoServiceSelectionAvailable, FlowEvent.Category.Orders),
                        flowEventInteractor.eventsLive(FlowEvent.Type.BookingFailedAlreadyPaid, FlowEvent.Category.Orders)
               ))
            }
            .doOnNext {
                removeEvents(it,
                        FlowEvent.Type.BookingResetConfirmed,
                        FlowEvent.Type.BookingUnrecoverableErrorFired,
                        FlowEvent.Type.BookingPaymentSuccess,
                        FlowEvent.Type.NoServiceSelectionAvailable,
                        FlowEvent.Type.BookingFailedAlreadyPaid
                )
            }
            .map { OpenOrdersRequested }

    private fun openBoardingPassesRequests(): Observable<out PartialState> = intent {
               Observable.merge(
                        flowEventInteractor.eventsLive(FlowEvent.Type.GetBoardingPassesSuccess),
                        flowEventInteractor.eventsLive(FlowEvent.Type.GetBoardingPassesFailed)
               )
            }
            .doOnNext {
                // Analytics are logged once per emission, before the events are deleted, whether
                // the boarding pass fetch succeeded or failed.
                flowEventAnalyticsInteractor.logAnalyticsRouteToBoardingPassAfterUpdate()
                removeEvents(it,
                        FlowEvent.Type.GetBoardingPassesSuccess,
                        FlowEvent.Type.GetBoardingPassesFailed
                )
            }
            .map { OpenBoardingPassesRequested }

    private fun openFlightSearchRequest(): Observable<out PartialState> = intent {
               // BookingUnrecoverableErrorFired in the CheckIn category leads to flight search,
               // while the same type in the Orders category leads to the orders page through
               // openOrdersRequests.
               Observable.merge(
                        flowEventInteractor.eventsLive(FlowEvent.Type.BookingUnrecoverableErrorFired, FlowEvent.Category.CheckIn),
                        flowEventInteractor.eventsLive(FlowEvent.Type.BookingClosedUnexpectedly, FlowEvent.Category.CheckIn),
                        flowEventInteractor.eventsLive(FlowEvent.Type.UpgradeToBusinessResultClosed)
               )
            }
            .doOnNext {
                removeEvents(it,
                        FlowEvent.Type.BookingUnrecoverableErrorFired,
                        FlowEvent.Type.BookingClosedUnexpectedly,
                        FlowEvent.Type.UpgradeToBusinessResultClosed
                )
            }
            .map { OpenFlightSearchRequested }

    /**
     * This clears showDeleteProfileSuccessMessage, which processOpenBookingRequested set from a
     * DeleteProfileSuccess event.
     */
    private fun hideProfileNotificationIntents(): Observable<out PartialState> =
            intent(MainPages.View::hideDeleteProfileNotificationIntent)
                    .map { ProfileNotificationHided }

    /**
     * Clears bookingStatusMessage, which createSocketEventsIntent sets.
     */
    private fun hidePaymentResultnotification(): Observable<out PartialState> =
            intent(MainPages.View::hidePaymentResultNotificationIntent)
                    .map { PaymentStatusNotificationHided }

    /**
     * Triggers a reduction that only resets newPage to null.
     */
    private fun updateCurrentPageRequests(): Observable<out PartialState> =
            intent(MainPages.View::updateCurrentPageIntent)
                    .map { UpdateCurrentPageRequested }

    /**
     * Calls removeEvent for each event whose type is in filtered. For example, given
     * [BookingClosed, NoFreeSeats] with filtered containing only BookingClosed, only the first
     * event is removed. An empty list or empty vararg removes nothing.
     */
    private fun removeEvents(events: List<FlowEvent>, vararg filtered: FlowEvent.Type) {
        events.filter { filtered.contains(it.type) }
                .forEach { flowEventInteractor.removeEvent(it) }
    }

    /**
     * Checking current boarding passes count, only the first value is taken
     */
    private fun checkInitialBoardingPassesCately(): Observable<out PartialState> =
            boardingPassListInteractor.activePassCount()
                    .take(1)
                    .onErrorReturnItem(0)
                    .filter { it != 0 } // the boarding passes page is opened only if there are any
                    .map { BoardingPassesCountReturned }
    // endregion

    // --- REDUCER --- region
    private fun processOpenBookingRequested(state: MainPages.ViewState, notifications: List<FlowEvent>): MainPages.ViewState {
        // True when any event in the list has type DeleteProfileSuccess. For example,
        // [BookingClosed, DeleteProfileSuccess] gives true and [NoFreeSeats] gives false, so a
        // later booking request without that event hides the message again.
        val isDeleted = notifications.lastOrNull { it.type == FlowEvent.Type.DeleteProfileSuccess }?.let { true } ?: false
        return state.copy(
                newPage = MainPages.Page.BookingSearch,
                showDeleteProfileSuccessMessage = isDeleted
        )
    }

    /**
     * The payload of a matched event must be a non-null NotificationPayload, or the as cast throws
     * inside the reducer.
     */
    private fun processServicePurchaseChanges(state: MainPages.ViewState, notifications: List<FlowEvent>): MainPages.ViewState {
        // Only the first success event is used if a batch has several.
        val successMessage = notifications.firstOrNull { it.type == FlowEvent.Type.ServicePurchaseSuccess }
                ?.let { it.payload as NotificationPayload }
        // Both failure types share one message slot. If both are present, the one that comes first
        // in the list wins.
        val failureMessage = notifications.firstOrNull {
            it.type == FlowEvent.Type.ServicePurchaseFailed ||
                    it.type == FlowEvent.Type.ServicePurchaseFailedAlreadyPaid
        }?.let { it.payload as NotificationPayload }
        // Both messages are always overwritten. A batch with no success event sets
        // serviceAddSuccessMessage to null, even if an earlier batch had set it.
        return state.copy(
                newPage = null,
                serviceAddSuccessMessage = successMessage?.message,
                serviceAddFailMessage = failureMessage?.message

        )
    }
    // endregion
}
