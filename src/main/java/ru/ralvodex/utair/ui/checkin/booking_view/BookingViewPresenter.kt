/*
 * Runs the check-in booking screen. On attach it loads a BookingViewIM from the input interactor,
 * stores it as lastModel and shows it. User actions then change lastModel's passenger selection,
 * copy the selection and email into the shared DataCache<CheckInData>, and route onward. lastModel
 * is set only after a load succeeds, and most handlers dereference it with !!, so they must run
 * only after content is shown. Boarding-pass downloads subscribe to the save interactor's state
 * stream, then call fetchPasses, and turn loading, content and error states into view updates.
 */
package ru.ralvodex.utair.ui.checkin.booking_view

import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassSaveInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.checkin.CheckInStatus
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.models.checkin.UpgradeStatus
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.booking_view.models.BookingViewIM
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import timber.log.Timber

class BookingViewPresenter(
    private val flowEventInteractor: FlowEventInteractor,
    private val cache: DataCache<CheckInData>,
    private val inputInteractor: RxSingleInteractor<Unit, BookingViewIM>,
    private val savePassesInteractor: BoardingPassSaveInteractor,
    private val router: BookingViewMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    private val analyticsService: AnalyticsService,
    private val upgradeAnalyticsAdapter: UpgradeAnalyticsAdapter,
    schedulers: AppSchedulers
) : BasePresenter<BookingViewMvp.View>(errorDispatcher, router, schedulers) {

    /**
     * Latest model shown, null until the first load succeeds. Selection changes replace it with
     * copies rather than mutating it.
     */
    private var lastModel: BookingViewIM? = null

    override fun attachView(view: BookingViewMvp.View) {
        super.attachView(view)
        // Runs on every attach, so attaching again reloads and replaces lastModel.
        loadContent()
    }

    private fun loadContent() {
        // A failure switches the view to an error state tagged "init_from_cache". Retry and
        // recover ignore the tag and finish the flow.
        subscribeP(inputInteractor.getOperation(Unit), { model -> view!!.processBookingViewModel(model) },
            { e -> view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(e), "init_from_cache") })
    }

    /**
     * The model is stored before analytics runs, because logAnalyticsThroughCheckInEvent reads the
     * segment count from lastModel.
     */
    private fun BookingViewMvp.View.processBookingViewModel(model: BookingViewIM) {
        lastModel = model
        showContent(model)
        logAnalyticsThroughCheckInEvent()
    }

    /**
     * A retry never reloads. It ends the flow for any tag, as recovery does below.
     */
    override fun onRetryOperation(tag: String) = router.finishFlow()

    override fun onRecoverFromError(tag: String, e: Throwable?) = router.finishFlow()

    fun onTogglePassengerSelection(passenger: BookingSearchResponse.Passenger) {
        val view = view!!

        // A refused passenger gets a message unless the close button is shown. The status guard
        // below then returns, so a refused passenger is never toggled.
        if (passenger.checkInStatus == CheckInStatus.Refused && !lastModel!!.showCloseButton) {
            view.showCheckInRefusedMessage()
        }

        if (passenger.checkInStatus != CheckInStatus.NotChecked) return

        // The new state is the opposite of current membership. Example: if "a" is in the selection
        // {a, b}, selected becomes false and "a" is removed.
        val selected = !lastModel!!.selectedPassengerIds.contains(passenger.uid)
        setPassengerSelected(passenger, selected)
        // The linked passenger is given the same value, not toggled on its own, so a pair ends up
        // matched. first throws if the linked uid is missing from passengers.
        val linkedId = lastModel!!.linkedPassengerIds[passenger.uid]
        val linked = if (linkedId != null) lastModel!!.passengers.first { it.uid == linkedId } else null
        if (linked != null) {
            setPassengerSelected(linked, selected)
        }
        // Only the selection is written to the cache here. The email is written by
        // onUserEmailChanged and saveData.
        cache.update { it.copy(selectedPassengerIds = lastModel!!.selectedPassengerIds) }
    }

    private fun setPassengerSelected(
        passenger: BookingSearchResponse.Passenger,
        selected: Boolean
    ) {
        // The model is copied only when membership actually changes. The view is updated in every
        // case, so a linked passenger that already matches is still redrawn.
        val previousSelected = lastModel!!.selectedPassengerIds.contains(passenger.uid)
        if (selected != previousSelected) {
            lastModel = lastModel!!.copy(
                selectedPassengerIds = if (selected) {
                    lastModel!!.selectedPassengerIds + passenger.uid
                } else {
                    lastModel!!.selectedPassengerIds - passenger.uid
                }
            )
        }
        view!!.setPassengerSelected(passenger, selected)
    }

    fun onTransportRulesClicked() {
        router.openTransportRulesScreen()
    }

    fun onUserEmailClicked() {
        router.openEmailCompletionScreen(lastModel?.userEmail)
    }

    fun onUpgradeToBusinessButtonClicked() {
        val vm = lastModel
        val upgrade = vm?.upgrade
        // Does nothing when no model is loaded or the booking has no upgrade offer.
        if (vm != null && upgrade != null)
            // A disabled upgrade shows a dialog first. Accepting it leads to the same route as the
            // enabled case, through onUpgradeDisabledMessageAccepted.
            if (upgrade.status == UpgradeStatus.Disabled) {
                upgradeAnalyticsAdapter.logUpgradeDisabledServiceClick()
                view!!.showUpgradeDisabledDialog(upgrade)
            } else {
                upgradeAnalyticsAdapter.logUpgradeServiceClick()
                routeToUpgradeToBusinessScreen(upgrade)
            }
    }

    fun onUpgradeDisabledMessageAccepted(upgrade: Upgrade) {
        routeToUpgradeToBusinessScreen(upgrade)
    }

    private fun routeToUpgradeToBusinessScreen(upgrade: Upgrade) {
        // Parameters are positional. The nulls fill slots this flow leaves unused, and the flow
        // type is always CheckIn.
        router.routeToUpgradeToBusinessScreen(
            UpgradeToBusinessParamsUM(
                upgrade.link,
                AppFlowType.CheckIn,
                upgradeAnalyticsAdapter.flowName,
                null,
                null,
                upgrade.flightNumber,
                upgrade.ticketNumber,
                upgrade.segmentId,
                null
            )
        )
    }

    fun onUserEmailChanged(email: String) {
        cache.update { it.copy(contactEmail = email) }
    }

    fun onNextScreenButtonClicked() {
        val vm = lastModel!!
        // The modes are checked in order: the close button wins over the boarding-pass button,
        // which wins over continuing to seat selection.
        when {
            vm.showCloseButton -> openMainScreenWithBookingSearch()
            vm.showGetBoardingPassButton -> {
                // checkInStatus!! throws for a passenger with no status. If no passenger is
                // checked in, fetchPassesAndFinish returns and the button does nothing.
                val passengers = vm.passengers.filter { it.checkInStatus!!.isCheckedIn() }
                fetchPassesAndFinish(passengers.map { it.uid }, vm)
            }
            else -> {
                val selectedPassengerIds = vm.selectedPassengerIds
                if (selectedPassengerIds.isEmpty()) {
                    view?.showNoPassengersSelectedMessage()
                    return
                }
                val email = vm.userEmail
                if (vm.showUserEmailSection && email != null &&
                    !Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,15}").matches(email)) {
                    view?.showInvalidEmailMessage()
                    return
                }
                // The selection and email are saved before the document check, so the cache is
                // updated even when a missing document blocks navigation.
                saveData(selectedPassengerIds, lastModel!!.userEmail)
                val missingDocsPassengerIds = vm.documentFillRequiredPassengerIds intersect vm.selectedPassengerIds
                if (missingDocsPassengerIds.isEmpty()) {
                    // Seat selection opens with the first segment's id, and id!! throws if it is
                    // null.
                    router.openPlaceSelectionScreen(vm.segments.first().id!!)
                    startAnalyticsSeatSelectionDurationMeasure()
                } else {
                    // Only the first passenger, in passengers order, who is selected and lacks
                    // documents is reported.
                    val passenger = vm.passengers.first { it.uid in missingDocsPassengerIds }
                    view!!.showRequiredDocsMissingMessage(passenger)
                }
            }
        }
    }

    /**
     * Drops entries for unselected passengers from every inner map of the seat draft, while the
     * outer keys stay even if their map becomes empty. Example: {s1: {a: x, b: y}} with selection
     * {a} becomes {s1: {a: x}}.
     */
    private fun saveData(selectedPassengerIds: Set<String>, userEmail: String?) {
        cache.update {
            it.copy(
                selectedPassengerIds = selectedPassengerIds,
                selectedSeatsDraft = it.selectedSeatsDraft.mapValues { entry ->
                    entry.value.filterKeys { selectedPassengerIds.contains(it) }
                },
                contactEmail = userEmail
            )
        }
    }

    fun onFillDocumentsButtonClicked(passenger: BookingSearchResponse.Passenger) =
        router.openDocumentsScreen(passenger.uid)

    fun onDownloadBoardingPassClicked(passenger: BookingSearchResponse.Passenger) {
        // Only the exact Checked status is accepted here, unlike isCheckedIn used for the bulk
        // download.
        if (passenger.checkInStatus != CheckInStatus.Checked) return
        logAnalyticsGetBoardingPassesEvent()
        val vm = lastModel
        if (vm != null) fetchIndividualPass(passenger, vm.segments)
    }

    private fun fetchIndividualPass(
        passenger: BookingSearchResponse.Passenger,
        segments: List<BookingSearchResponse.Segment>
    ) {
        // The subscription is set up before fetchPasses starts the request, so this subscriber is
        // already listening for its states.
        subscribeP(
            savePassesInteractor.fetchStateChanges(),
            { state ->
                when {
                    // A state matching none of the three checks is ignored.
                    state.isLoading -> view?.setIsBoardingPassLoading(passenger, true)
                    state.isContent() -> {
                        view?.setIsBoardingPassLoading(passenger, false)
                        view?.showBoardingPassSavedMessage()
                    }
                    state.isError() -> {
                        Timber.e(state.error,
                            "failed to save pass for passenger ${passenger.sid}")
                        view?.setIsBoardingPassLoading(passenger, false)
                        view?.showBoardingPassSaveFailedMessage()
                    }
                }
            },
            {
                // An error in the stream itself is handled the same way as an error state.
                Timber.e(it, "failed to save pass for passenger ${passenger.sid}")
                view?.setIsBoardingPassLoading(passenger, false)
                view?.showBoardingPassSaveFailedMessage()
            }
        )
        // One passenger's pass is requested for every segment of the booking, and each segment id
        // must be non-null.
        savePassesInteractor.fetchPasses(listOf(passenger.uid),
            segments.map { it.id!! })
    }

    private fun fetchPassesAndFinish(
        passengerIds: List<String>,
        im: BookingViewIM
    ) {
        // With no passengers nothing is subscribed or fetched.
        if (passengerIds.isEmpty()) return
        subscribeP(
            savePassesInteractor.fetchStateChanges(),
            { state ->
                when {
                    state.isLoading -> view?.switchToLoadingState()
                    // On success it schedules a GetBoardingPassesSuccess event and leaves for the
                    // main screen.
                    state.isContent() -> openMainScreenWithBoardingPasses()
                    state.isError() -> {
                        Timber.e(state.error,
                            "failed to save passes for passengers $passengerIds")
                        // The "fetch_passes" tag makes no difference: retry and recover both
                        // finish the flow.
                        view?.switchToErrorState(
                            errorDetailsExtractor.extractErrorDetails(state.error!!),
                            "fetch_passes")
                    }
                }
            },
            {
                Timber.e(it, "failed to save passes for passengers $passengerIds")
                view?.switchToErrorState(
                    errorDetailsExtractor.extractErrorDetails(it),
                    "fetch_passes")
            }
        )
        savePassesInteractor.fetchPasses(
            passengerIds,
            im.segments.map { it.id!! }
        )
    }

    fun onSegmentInfoClicked(segment: BookingSearchResponse.Segment) {
        view?.showSegmentInfo(segment)
    }

    private fun startAnalyticsSeatSelectionDurationMeasure() {
        // No model or an empty selection gives zero, and then no timed event is started.
        val passengersCount = lastModel?.selectedPassengerIds?.size ?: 0
        if (passengersCount == 0) return
        val currentEvent = AnalyticsEvent(
            name = "seat_select_duration",
            params = mapOf("passengers_count" to passengersCount.toString())
        )
        analyticsService.startTimedEvent(currentEvent)
    }

    /**
     * This flag lives per presenter instance, so reloads on reattach do not log the event again.
     */
    private var isThroughCheckInAnalyticsEventSent = false
    private fun logAnalyticsThroughCheckInEvent() {
        val segmentCount = lastModel?.segments?.size ?: 0
        // Logs only for multi-segment bookings. Example: 2 segments sends segments_count "2" once.
        if (segmentCount > 1 && !isThroughCheckInAnalyticsEventSent) {
            isThroughCheckInAnalyticsEventSent = true
            analyticsService.logEvent(AnalyticsEvent(
                name = "through_checkin",
                params = mapOf("segments_count" to segmentCount.toString())
            ))
        }
    }

    private fun logAnalyticsGetBoardingPassesEvent() {
        analyticsService.logEvent(AnalyticsEvent(name = "get_boarding_passes_for_passenger", params = null))
    }

    private fun openMainScreenWithBookingSearch() {
        // This exit and openMainScreenWithBoardingPasses differ only in the event type scheduled
        // before routing to the main screen.
        flowEventInteractor.scheduleEvent(
            FlowEvent(
                category = FlowEvent.Category.Booking,
                type = FlowEvent.Type.BookingClosed
            )
        )
        router.routeToMainScreen()
    }

    private fun openMainScreenWithBoardingPasses() {
        flowEventInteractor.scheduleEvent(
            FlowEvent(
                category = FlowEvent.Category.Booking,
                type = FlowEvent.Type.GetBoardingPassesSuccess
            )
        )
        router.routeToMainScreen()
    }
}
