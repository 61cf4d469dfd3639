/*
 * Turns view intents and check-in and boarding-pass interactor streams into partial states, then
 * reduces each one into a check-in view state, sometimes paired with a one-shot navigation action.
 * createIntents maps every source to a PartialState. viewStateReducer first builds the next state,
 * then picks an optional router action. The isViewAttached flag is the state shared across
 * reductions: it is set when the view attaches and cleared whenever a navigation action is
 * emitted. The required order is this: boarding passes are fetched after the user acknowledges a
 * successful check-in, and a fetch that yields content schedules a notification and routes to the
 * main screen.
 */
package ru.ralvodex.utair.ui.checkin.result

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassSaveInteractor
import ru.ralvodex.utair.domain.interactors.checkin.CheckInInteractor
import ru.ralvodex.utair.domain.interactors.checkin.CheckInProcessEvent
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.main.payloads.NotificationPayload
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor

import timber.log.Timber

class CheckInPresenter(
    private val flowEventInteractor: FlowEventInteractor,
    private val params: CheckIn.Params,
    private val startCheckInCommand: StartCheckInInitializeCommand,
    private val checkInInteractor: CheckInInteractor,
    private val passSaveInteractor: BoardingPassSaveInteractor,
    private val resourceReader: ResourceReader,
    private val router: CheckIn.Router,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<CheckIn.View, CheckIn.ViewState, PartialState>() {

    override fun createIntents(): List<Observable<out PartialState>> {
        val viewAttachedIntent = createInitialActionOnViewAttachIntent()

        // Every check-in process event becomes a partial state through eventToState, so the
        // reducer never sees raw interactor events.
        val checkInEventsIntent = intent { checkInInteractor.stateChanges() }.map { eventToState(it) }
        val boardingFetchEventsIntent = intent { passSaveInteractor.fetchStateChanges() }
            .map { BoardingPassFetchStateChanged(it) }
            .doOnNext { scheduleFlowEndNotificationsIfNeeded(it) }

        val checkInSuccessAcknowledgeIntent = intent { it.checkInSuccessAcknowledgeIntent() }
            .doOnNext {
                // Requests passes for the passenger and segment ids in params; the outcome is not
                // returned here but arrives later through fetchStateChanges in
                // boardingFetchEventsIntent.
                passSaveInteractor.fetchPasses(params.passengerUids, params.segmentIds)
            }
            .map { CheckInSuccessAcknowledged() }

        // The view reports the payment result as a Boolean: true maps to success, false to
        // failure.
        val sirenaResultObtainedIntent = intent { it.sirenaPaymentResultObtainedIntent() }.map {
            if (it) SirenaPaymentSuccessful() else SirenaPaymentFailed()
        }

        val errorActionClickIntent = intent { it.errorActionClickIntent() }.map { ErrorActionButtonClicked() }

        return listOf(
            viewAttachedIntent, sirenaResultObtainedIntent, checkInEventsIntent, checkInSuccessAcknowledgeIntent,
            errorActionClickIntent, boardingFetchEventsIntent
        )
    }

    private fun createInitialActionOnViewAttachIntent(): Observable<PartialState> {
        // withLatestFrom pairs each attach with the latest check-in event, so an attach that comes
        // before stateChanges has emitted anything produces nothing.
        return intent { view ->
            view.viewAttachIntent()
                .withLatestFrom(
                    checkInInteractor.stateChanges(),
                    BiFunction<Unit, CheckInProcessEvent, CheckInProcessEvent> { _, event -> event }
                )
        }
            .doOnNext {
                // On attach, the process is resumed from where it stands: Idle starts check-in
                // from scratch, and ReadyForOrderServiceFlow continues with the stored result and
                // order descriptor.
                when (it) {
                    is CheckInProcessEvent.Idle -> startCheckInCommand.startCheckIn(params.passengerUids, params.segmentIds)
                    is CheckInProcessEvent.ReadyForOrderServiceFlow -> checkInInteractor.continueAfterServiceFlowFinish(
                        params.passengerUids, params.segmentIds, it.checkInResult, it.orderDescriptor
                    )
                    else -> { } // do nothing
                }
            }
            .flatMapIterable {
                when (it) {
                    // a web payment still pending on attach is reported as failed
                    is CheckInProcessEvent.WebViewPaymentRequested -> listOf(ViewAttached(it), SirenaPaymentFailed())
                    else -> listOf(ViewAttached(it))
                }
            }
    }

    override fun viewStateReducer(
        previousState: CheckIn.ViewState,
        partialState: PartialState
    ): ViewIntentResult<CheckIn.ViewState> {
        // Most branches start from clearState, while the branches that return previousState and
        // the ViewAttached branch keep whatever the previous state held.
        val clearState = previousState.clearTransientState()
        // Stays null unless the second when below picks a router action for this partial state.
        var viewActor: (() -> Unit)? = null
        val newState = when (partialState) {
            is CheckInInProgress -> {
                // Shows progress and the flight numbers carried by the in-progress event.
                clearState.copy(showProgressBar = true, flightNumbers = partialState.segmentNames)
            }
            is CheckInInProgressAfterServicesFlow -> {
                clearState.copy(showProgressBar = true)
            }
            is CheckInSuccess -> {
                clearState.copy(showSuccessMessage = true)
            }
            is CheckInFailed -> {
                clearState.copy(
                    contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                )
            }
            is ServiceFlowFailed -> {
                // A failed service flow is logged and shown as a success message that mentions
                // failed services, not as an error screen.
                Timber.e(partialState.error, "service flow failed")
                clearState.copy(
                    showSuccessWithFailedServicesMessage = true
                )
            }
            is ServicesReceivingFailed -> previousState
            is ReadyForCheckInFlow -> previousState
            is ReadyForOrderServiceFlow -> previousState
            is SirenaPaymentRequested -> previousState
            is SirenaPaymentFailed -> clearState.copy(contentLoadingError = createSirenaPaymentError())
            is SirenaPaymentSuccessful -> clearState.copy(showSuccessMessage = true)
            is BoardingPassFetchStateChanged -> clearState.copy(
                showProgressBar = partialState.state.isLoading,
                boardingPassFetchError = if (partialState.state.isError())
                    createPassFetchError(passCount = params.passengerUids.size * params.segmentIds.size) else null
            )
            is ErrorActionButtonClicked -> previousState
            is CheckInSuccessAcknowledged -> previousState
            is ViewAttached -> {
                // Only the attach flag changes, so content shown before the view reattached is
                // kept.
                previousState.copy(isViewAttached = true)
            }
        }
        // The second pass chooses navigation; it reads previousState, so the attach flag and any
        // pass-fetch error come from the state before this reduction.
        when (partialState) {
            is SirenaPaymentRequested -> {
                viewActor = router.routeToPaymentWebView(partialState.paymentUrls)
            }
            is BoardingPassFetchStateChanged -> {
                // Loading and error fetch states only update the screen; only content triggers
                // navigation.
                if (partialState.state.isContent()) {
                    viewActor = routeToMainScreenWithEvent(FlowEvent.Type.GetBoardingPassesSuccess)
                }
            }
            is ServicesReceivingFailed -> {
                viewActor = router.routeToServicesReceivingFailedScreen()
            }
            is ErrorActionButtonClicked -> {
                // If a pass-fetch error was on screen, the button leads to the main screen with a
                // failed event; otherwise it goes to booking search.
                viewActor = if (previousState.boardingPassFetchError != null) {
                    routeToMainScreenWithEvent(FlowEvent.Type.GetBoardingPassesFailed)
                } else {
                    router.routeToBookingSearchScreen()
                }
            }
            is ReadyForOrderServiceFlow -> {
                // The router action is built every time but is used only under the condition
                // below.
                val routeNavigator = router.routeToOrderServiceListScreen(partialState.orderDescriptor.orderId)
                // route only while the view is attached
                if (previousState.isViewAttached) {
                    viewActor = routeNavigator
                }
            }
            else -> { }
        }
        // Emitting any navigation clears isViewAttached, so another ReadyForOrderServiceFlow
        // cannot route again until the view attaches once more.
        val resultViewState = if (viewActor != null) {
            newState.copy(isViewAttached = false)
        } else {
            newState
        }
        return ViewIntentResult(resultViewState, viewActor)
    }

    /**
     * The screen starts with nothing shown and the view marked as not attached.
     */
    override fun createInitialState(): CheckIn.ViewState {
        return CheckIn.ViewState(
            contentLoadingError = null,
            showProgressBar = false,
            isViewAttached = false,
            showSuccessMessage = false,
            showSuccessWithFailedServicesMessage = false,
            flightNumbers = emptyList(),
            boardingPassFetchError = null
        )
    }

    /**
     * Maps each process event to its own partial state; the error, URL, flight number and order
     * fields are passed through unchanged.
     */
    private fun eventToState(event: CheckInProcessEvent): PartialState {
        Timber.d("converting event $event")
        val state = when (event) {
            is CheckInProcessEvent.InProgress -> CheckInInProgress(event.flightNumbers)
            is CheckInProcessEvent.Success -> CheckInSuccess()
            is CheckInProcessEvent.CheckInError -> CheckInFailed(event.error)
            is CheckInProcessEvent.ServiceFlowError -> ServiceFlowFailed(event.error)
            is CheckInProcessEvent.ServicesReceivingFailed -> ServicesReceivingFailed(event.error)
            is CheckInProcessEvent.WebViewPaymentRequested -> SirenaPaymentRequested(event.paymentUrls!!)
            is CheckInProcessEvent.InProgressAfterServiceFlow -> CheckInInProgressAfterServicesFlow()
            is CheckInProcessEvent.Idle -> ReadyForCheckInFlow()
            is CheckInProcessEvent.ReadyForOrderServiceFlow -> {
                ReadyForOrderServiceFlow(event.checkInResult, event.orderDescriptor)
            }
        }
        return state
    }

    /**
     * Only a content fetch state schedules the notification; loading and error states do nothing
     * here.
     */
    private fun scheduleFlowEndNotificationsIfNeeded(boardingPassFetchState: BoardingPassFetchStateChanged) {
        when {
            boardingPassFetchState.state.isContent() -> {
                flowEventInteractor.scheduleEvent(createCheckInSuccessEvent())
            }
        }
    }

    /**
     * Builds a boarding-pass notification event with localized text and an icon resource.
     */
    private fun createCheckInSuccessEvent() = FlowEvent(
        type = FlowEvent.Type.CheckInSuccess,
        category = FlowEvent.Category.BoardingPasses,
        payload = NotificationPayload(
            resourceReader.getString(R.string.checkin_notification_important_info),
            R.drawable.ic_global_notify_guide_32x32
        )
    )

    /**
     * passCount is passengers times segments: 2 passengers on 3 segments give 6, which picks the
     * plural message, while 1 passenger on 1 segment gives 1, which picks the single message.
     */
    private fun createPassFetchError(passCount: Int): ErrorViewDesc {
        val message = if (passCount > 1) R.string.boarding_pass_multiple_fetch_failed_message else R.string.boarding_pass_fetch_failed_message
        return ErrorViewDesc(
            drawableRes = R.drawable.cap_something_went_wrong_221_169,
            titleTextRes = R.string.check_in_status_success_title,
            subtitleTextRes = message,
            actionTextRes = R.string.action_close
        )
    }

    private fun createSirenaPaymentError() = ErrorViewDesc(
        drawableRes = R.drawable.cap_something_went_wrong_221_169,
        titleTextRes = R.string.checkin_payment_failed_dialog_title,
        subtitleTextRes = R.string.checkin_payment_failed_dialog_message,
        actionTextRes = R.string.action_close
    )

    /**
     * The flow event is scheduled at the moment this is called, during reduction, not later when
     * the returned router action runs.
     */
    private fun routeToMainScreenWithEvent(type: FlowEvent.Type): () -> Unit {
        flowEventInteractor.scheduleEvent(
            FlowEvent(type, FlowEvent.Category.CheckIn)
        )
        return router.routeToMainScreen()
    }
}
