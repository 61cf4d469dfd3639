/*
 * Runs the seat-selection step of check-in. On attach it loads a SeatSelectionPMv2 for a segment,
 * sometimes after an extended loader, and hands it to the view. Seat clicks then update a local
 * passenger-to-seat map, with prepaid seats kept apart and merged in only for display. Continue
 * saves that map through the output interactor, then either leaves edit mode, starts selection for
 * the next passenger or segment, or opens the check-in status screen. The methods share state
 * through presentationModel, currentPassenger, assignedSeatsInternal, isInEditMode and
 * highlightedSeat, and setSegmentId must be called before attachView.
 */
package ru.ralvodex.utair.ui.checkin.seats

import io.reactivex.Completable
import io.reactivex.Single
import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.delayAtLeastMillis
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.repositories.seats.SkipSeatSelectionRepository
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.network.models.BookingSearchResponse.Passenger
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.checkin.errors.NoFreeSeatsException
import ru.ralvodex.utair.ui.checkin.seats.models.ComfortSeatTypeUM
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectionLoaderPM
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectionPMv2
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class SeatSelectionPresenterV2(
  private val flowEventInteractor: FlowEventInteractor,
  private val inputInteractor: RxSingleInteractor<SeatSelectionInputInteractor.Params, SeatSelectionPMv2>,
  private val outputInteractor: RxCompletableInteractor<SeatSelectionOutputInteractor.Params>,
  private val loadingStateInteractor: RxSingleInteractor<SeatSelectionLoaderDataInteractor.Params, SeatSelectionLoaderPM>,
  private val router: SeatSelectionMvp.Router,
  errorDispatcher: ErrorDispatcher,
  private val errorDetailsExtractor: ErrorDetailsExtractor,
  private val analyticsService: AnalyticsService,
  private val skipSeatSelectionRepository: SkipSeatSelectionRepository,
  schedulers: AppSchedulers
) : BasePresenter<SeatSelectionMvp.ViewV2>(errorDispatcher, router, schedulers) {

  /**
   * Read with !! in startFirstSelection, so it must be set before the view attaches and before any
   * retry.
   */
  private var segmentId: String? = null
  private var rloc: String? = null
  /**
   * Seat clicks assign to this passenger. It switches to another passenger when their seat is
   * clicked in edit mode, and leaveEditMode restores it from the model.
   */
  private var currentPassenger: Passenger? = null
  private var presentationModel: SeatSelectionPMv2? = null
  /**
   * Set when an already assigned seat is clicked. It changes the continue button text, hides the
   * skip button and makes a successful save call leaveEditMode instead of moving on.
   */
  private var isInEditMode: Boolean = false
  private var forceSkipLoader: Boolean = false
  /**
   * Reset on every attach so that only the first seat click after each attach is logged to
   * analytics.
   */
  private var isAnySeatClickedAfterAttach: Boolean = false
  /**
   * Clicking the seat already stored here is ignored by onSeatClicked.
   */
  private var highlightedSeat: SeatPosition? = null
  /**
   * Cached from the repository on attach. While true, the skip button shows a warning instead of
   * skipping.
   */
  private var showSkipSeatSelectionWarningMessage: Boolean = false
  /**
   * When non-null, the first load is restricted to this passenger and the extended loader is
   * shown.
   */
  private var restrictToPassengerId: String? = null

  /**
   * Read-only view of the local map; continueCheckIn sends exactly this map, so prepaid seats are
   * never part of the save.
   */
  val assignedSeats: Map<Passenger, SeatPosition>
    get() = assignedSeatsInternal

  private val assignedSeatsInternal: MutableMap<Passenger, SeatPosition> = mutableMapOf()

  fun setSegmentId(segmentId: String?) {
    this.segmentId = segmentId
  }

  fun setRestrictToPassengerId(restrictToPassengerId: String?) {
    this.restrictToPassengerId = restrictToPassengerId
  }

  fun setRloc(rloc: String?) {
    this.rloc = rloc
  }

  override fun attachView(view: SeatSelectionMvp.ViewV2) {
    super.attachView(view)
    isAnySeatClickedAfterAttach = false

    // The repository is read once per attach; resetShowSkipSelectionWarning keeps the cached copy
    // in sync afterwards.
    showSkipSeatSelectionWarningMessage = skipSeatSelectionRepository.showSkipSeatSelectionWarning()

    startFirstSelection()
  }

  override fun detachView(retainInstance: Boolean) {
    super.detachView(retainInstance)
    endAnalyticsSeatSelectionDurationMeasure(true)
  }

  private fun startFirstSelection() {
    // Restriction is derived from the id: a null id gives an unrestricted load for whichever
    // passenger the model picks.
    startNewSelection(segmentId!!, restrictToPassengerId, restrictToPassengerId != null)
  }

  private fun startNewSelection(
    segmentId: String,
    passengerId: String?,
    restrictToPassenger: Boolean = false
  ) {
    // The result is null when moving on to a specific next passenger, so the extended loader only
    // appears on first or restricted loads.
    var loaderOperation = createLoaderOperation(passengerId, restrictToPassenger, segmentId)
    if (forceSkipLoader) loaderOperation = null

    val params = SeatSelectionInputInteractor.Params(segmentId, passengerId, restrictToPassenger, rloc)

    // The model request starts only after the loader step completes. observeOn(io) moves it off
    // the ui scheduler that the loader's doOnSuccess switched to.
    var passengersOperation: Single<SeatSelectionPMv2> =
      (loaderOperation?.observeOn(schedulers.io) ?: Completable.complete())
        .andThen(inputInteractor.getOperation(params))

    // keep the extended loading state on screen for a minimum time
    if (loaderOperation != null) {
      passengersOperation = passengersOperation.delayAtLeastMillis(MS_DELAY)
    }

    subscribeP(passengersOperation, onNext = { mv ->
      currentPassenger = mv.passenger
      presentationModel = mv
      view!!.showContent(mv)
      if (mv.assignedSeats.isNotEmpty() || mv.prepaidSeats.isNotEmpty()) {
        assignedSeatsInternal.clear()
        assignedSeatsInternal.putAll(mv.assignedSeats)
        view!!.setAssignedSeats(assignedSeatsInternal + mv.prepaidSeats)
      }
      updateOrHideSeatPanel()
      setLockedSeats(mv, currentPassenger!!)
    }, onError = {
      if (it is ServerError.ServicesNotReceived) {
        router.routeToServicesReceivingFailedScreen()
      } else {
        view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), SEAT_SAVE_ERROR_CLICK_ACTION)
      }
    })
  }

  private fun setLockedSeats(mv: SeatSelectionPMv2, personInEditMode: Passenger) {
    // A passenger with no entry gets an empty list, which clears any locks shown for the previous
    // passenger.
    view!!.setLockedSeats(mv.lockedSeats[personInEditMode] ?: emptyList())
  }

  private fun createLoaderOperation(
    passengerId: String?,
    restrictToPassenger: Boolean,
    segmentId: String
  ): Completable? {
    // Examples: startNewSelection(next, "p2") gives null; first selection with no restriction id
    // passes null and false and gets a loader; with an id it passes restrict true and also gets
    // one.
    return if (passengerId != null && !restrictToPassenger) {
      null
    } else {
      // Loader failures are swallowed by onErrorComplete, so missing loader data never blocks the
      // seat map itself.
      loadingStateInteractor
        .getOperation(SeatSelectionLoaderDataInteractor.Params(segmentId))
        .observeOn(schedulers.ui)
        .doOnSuccess { view!!.showExtendedLoadingState(it) }
        .toCompletable()
        .onErrorComplete()
    }
  }

  private fun getContinueButtonText(mv: SeatSelectionPMv2, isInEditMode: Boolean): Int {
    // Branch order matters. Edit mode wins first. With no next segment, the text is
    // action_continue if any seat is paid, else next_checkin. Otherwise it is next_segment when
    // the current passenger already has a seat or there is no next passenger, else next_passenger.
    return when {
      isInEditMode -> R.string.seat_selection_continue_button_edit_finish
      mv.nextSegmentId == null -> when {
        havePaidSeat() -> R.string.action_continue
        else -> R.string.seat_selection_continue_button_next_checkin
      }
      else -> {
        if (mv.assignedSeats.containsKey(currentPassenger!!) ||
          mv.prepaidSeats.containsKey(currentPassenger!!) ||
          mv.nextPassengerId == null)
          R.string.seat_selection_continue_button_next_segment
        else
          R.string.seat_selection_continue_button_next_passenger
      }
    }
  }

  // Error handling

  override fun onRetryOperation(operationTag: String) {
    // The tag is ignored. Selection restarts from the stored segmentId and restriction, not from a
    // later segment reached in this screen.
    startFirstSelection()
  }

  override fun onRecoverFromError(operationTag: String, error: Throwable?) {
    routeToMainScreenWithEvent(FlowEvent.Type.RecoverRequested)
  }

  override fun onBackButtonClickedOnErrorScreen(operationTag: String, error: Throwable?): Boolean {
    // Returning true tells the base presenter the back press was handled; only
    // NoFreeSeatsException is handled here.
    return if (error is NoFreeSeatsException) {
      routeToMainScreenWithEvent(FlowEvent.Type.NoFreeSeats)
      true
    } else false
  }

  // Events

  fun onContinueButtonClicked() {
    continueCheckIn()
  }

  fun onSkipSeatSelectionButtonClicked() {
    if (showSkipSeatSelectionWarningMessage) {
      view!!.showSkipSeatSelectionWarning()
    } else {
      // Only the current passenger's local seat is removed, so the save that follows omits it
      // while other passengers keep theirs.
      assignedSeatsInternal.remove(currentPassenger)
      view!!.clearSeatSelectionHighlight()
      view!!.setAssignedSeats(assignedSeatsInternal + presentationModel!!.prepaidSeats)
      updateSeatPanel(null, true)
      highlightedSeat = null
      continueCheckIn()
    }
  }

  fun resetShowSkipSelectionWarning() {
    // Persists the choice and also updates the cached flag, so the next skip in this session
    // proceeds without the warning.
    skipSeatSelectionRepository.setShowSkipSeatSelectionWarning(false)
    showSkipSeatSelectionWarningMessage = false
  }

  private fun continueCheckIn() {
    // Captured before the asynchronous save, so the completion routes by the model as it was when
    // continue was pressed.
    val mv = presentationModel!!

    // Saves the whole local map for the current segment, not only the current passenger's seat.
    subscribeP(outputInteractor.getOperation(
      SeatSelectionOutputInteractor.Params(mv.currentSegment.id!!, assignedSeats)
    ), onComplete = {
      if (isInEditMode) {
        leaveEditMode()
      } else {
        if (mv.nextPassengerId == null) {
          // mv.nextSegmentId may be null here, which routeToNextScreen turns into the check-in
          // status screen.
          routeToNextScreen(mv.nextSegmentId)
        } else {
          // Requires nextSegmentId to be non-null whenever nextPassengerId is, otherwise this
          // throws.
          startNewSelection(mv.nextSegmentId!!, mv.nextPassengerId)
        }
      }
    }, onError = {
      view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), SEAT_SAVE_ERROR_CLICK_ACTION)
    })
  }

  fun onReadyShowComfortSeatTutorial() {
    if (showTutorialComfortSeatsForCurrentSegment()) {
      presentationModel?.firstComfortSeat
        ?.let { view?.showComfortSeatTutorial(it) }
    }
  }

  private fun showTutorialComfortSeatsForCurrentSegment(): Boolean {
    val mv = presentationModel
    val passenger = currentPassenger
    // Returns true when nothing is loaded; the caller then finds no firstComfortSeat through the
    // null model, so nothing is shown.
    if (mv == null || passenger == null) return true
    val currentPassengerHasComfortSeat = assignedSeats[passenger]?.isComfortSeat ?: false

    return mv.showTutorialComfortSeat &&
        !mv.currentSegment.hasBusinessSubclass() &&
        (passenger.hasNoSeat || passenger.hasCheckedInFreeSeat) &&
        !currentPassengerHasComfortSeat
  }

  private fun leaveEditMode() {
    isInEditMode = false
    // Returns to the model's own passenger after another passenger's seat was edited.
    currentPassenger = presentationModel!!.passenger
    updateOrHideSeatPanel()
    setLockedSeats(presentationModel!!, currentPassenger!!)
  }

  private fun updateOrHideSeatPanel() {
    // A seat counts as assigned if it was chosen locally or is prepaid.
    val seatAssigned = currentPassenger!!.let {
      assignedSeatsInternal.containsKey(it) || presentationModel!!.prepaidSeats.containsKey(it)
    }

    if (seatAssigned) {
      view!!.hideSeatPanel()

      val mv = presentationModel
      view!!.updateLegend(false, mv?.occupiedSeatTitle, mv?.freeComfortSeatTitle, mv?.freeStandardSeatTitle)
    } else {
      updateSeatPanel(null, false)
    }
    // Always passes false for edit mode, because this runs on load and after leaving edit mode.
    view!!.updateContinueButton(getContinueButtonText(presentationModel!!, false), seatAssigned)
    view!!.updateSkipSeatSelectionButton(false)
    view!!.clearSeatSelectionHighlight()
    highlightedSeat = null
  }

  private fun routeToNextScreen(segmentId: String?) {
    if (segmentId != null) {
      router.openSeatSelection(segmentId)
    } else {
      val mv = presentationModel!!
      // A Set, so a uid that appears both as a passenger id and as a prepaid key is listed once.
      val readyForCheckIn: Set<String> = mv.passengerIds +
        mv.infants.values.map { it.uid } +
        mv.prepaidSeats.keys.map { it.uid }
      router.openCheckInStatusScreen(readyForCheckIn, mv.segments.map { it.id!! })

      // Ends the timed event as successful, since cancelled false becomes "true" in the extras.
      endAnalyticsSeatSelectionDurationMeasure(false)
    }
  }

  private fun havePaidSeat(): Boolean {
    return presentationModel!!.otherSegmentsHavePaidSeatsSelection ||
      assignedSeatsInternal.values.any { it.price > 0 }
  }

  fun onSegmentTabInfoIconClicked(index: Int) {
    // getOrNull ignores tab indexes outside the segment list.
    presentationModel?.segments
      ?.getOrNull(index)
      ?.let { view!!.showSegmentDetails(it) }
  }

  fun onComfortSeatTutorialClicked(seatNumber: String) {
    // Converts the tutorial's seat number into a layout position, then assigns, highlights and
    // selects it as if it had been clicked.
    presentationModel?.seatsLayout
      ?.let { layout ->
        val rowIndex = layout.getSeatRow(seatNumber)
        val columnIndex = layout.getSeatColumn(seatNumber)
        layout.getSeatPosition(rowIndex, columnIndex)
      }
      ?.also {
        setupSelectedSeat(it)
        onSetNewHighlightedSeat(it)
        view!!.setSelectedSeat(it)
      }
  }

  fun checkOnNeedComfortDescription(selectedSeatPosition: SeatPosition) {
    var type: ComfortSeatTypeUM? = null
    // Non-comfort seats keep a null type, so no description opens for them.
    if (selectedSeatPosition.isComfortSeat) {
      type = getComfortSeatType(selectedSeatPosition)
    }

    // Only the two emergency types open the description; first-row comfort types do not.
    if (type == ComfortSeatTypeUM.EmergencySide || type == ComfortSeatTypeUM.EmergencyInner) {
      router.openSeatDescriptionScreen(
        selectedSeatPosition.seatNumber, selectedSeatPosition.price, type, false
      )
    }
  }

  fun onSeatClicked(selectedSeatPosition: SeatPosition) {
    logAnalyticsSeatClickEvent(presentationModel?.seatsLayout, selectedSeatPosition)

    // Checks run in order: prepaid, prebooked, occupied, already highlighted, preselected,
    // reassigning an assigned seat, then a free choice. Early returns skip the description and
    // highlight steps.
    when {
      presentationModel!!.prepaidSeats.containsValue(selectedSeatPosition) -> {
        view!!.showSeatNotAvailablePrepaidMessage()
        view!!.clearSeatSelectionHighlight()
        return
      }
      presentationModel!!.prebookedSeats.containsValue(selectedSeatPosition) -> {
        view!!.showTemporarilySeatNotAvailablePrepaidMessage()
        view!!.clearSeatSelectionHighlight()
        return
      }
      presentationModel!!.seatsLayout.isOccupied(selectedSeatPosition.row, selectedSeatPosition.column) -> {
        return
      }
      highlightedSeat == selectedSeatPosition -> return
      checkOnPreselected(selectedSeatPosition) -> {
        view!!.clearSeatSelectionHighlight()
        return
      }
      assignedSeatsInternal.containsValue(selectedSeatPosition) -> {
        isInEditMode = true
        // Destructuring takes the passenger key of the first entry holding this seat.
        val (passenger) = assignedSeatsInternal.entries
          .first { it.value == selectedSeatPosition }
        this.currentPassenger = passenger
        updateSeatPanel(selectedSeatPosition, true)
        setLockedSeats(presentationModel!!, currentPassenger!!)
      }
      else -> {
        // These are seats locked for the current passenger, refused with the emergency-seat
        // message.
        val list = presentationModel!!.lockedSeats[currentPassenger!!]
        if (list != null && list.contains(selectedSeatPosition)) {
          view!!.showEmergencySeatNotAvailableMessage()
          view!!.clearSeatSelectionHighlight()
          return
        }

        // Only a warning; the seat is still assigned below.
        if (isChangeFromPaidToFreeSeat(currentPassenger!!, selectedSeatPosition)) {
          view!!.showMoneyWillNotBeReturnedMessage()
        }

        setupSelectedSeat(selectedSeatPosition)
      }
    }
    checkOnNeedComfortDescription(selectedSeatPosition)
    onSetNewHighlightedSeat(selectedSeatPosition)
  }

  private fun checkOnPreselected(rowAndColumn: SeatPosition): Boolean {
    // Example: two passenger ids, the model assigned two seats, not in edit mode, and the clicked
    // seat is not in the local map gives true, so the click is refused.
    return !isInEditMode &&
      presentationModel!!.passengerIds.size == presentationModel!!.assignedSeats.size &&
      !assignedSeatsInternal.containsValue(rowAndColumn)
  }

  private fun onSetNewHighlightedSeat(highlightedSeat: SeatPosition) {
    view!!.updateContinueButton(getContinueButtonText(presentationModel!!, isInEditMode), true)
    view!!.updateSkipSeatSelectionButton(!isInEditMode)

    this.highlightedSeat = highlightedSeat
  }

  private fun setupSelectedSeat(selectedSeatPosition: SeatPosition) {
    // Replaces any earlier seat of the current passenger, since the map holds one seat per
    // passenger.
    assignedSeatsInternal[currentPassenger!!] = selectedSeatPosition
    view!!.setAssignedSeats(assignedSeatsInternal + presentationModel!!.prepaidSeats)
    updateSeatPanel(selectedSeatPosition, false)
  }

  private fun isChangeFromPaidToFreeSeat(passenger: Passenger, newSeat: SeatPosition): Boolean {
    // True only if the passenger already has a seat number, is checked in, that old seat is a
    // comfort seat and the new seat's price is zero or less; a null seat number gives false.
    return passenger.seatNumber?.let { oldSeatNumber ->
      presentationModel!!.seatsLayout.let { layout ->
        val oldRow = layout.getSeatRow(oldSeatNumber)
        val oldColumn = layout.getSeatColumn(oldSeatNumber)
        passenger.checkInStatus?.isCheckedIn() == true &&
          layout.isComfortSeat(oldRow, oldColumn) &&
          newSeat.price <= 0
      }
    } ?: false
  }

  private fun getComfortSeatType(position: SeatPosition?): ComfortSeatTypeUM? {
    return presentationModel?.seatsLayout?.let { seatsLayout ->
      if (position == null) return null

      // Looks only at the label at row 0, column 0: "1A" is shorter than three characters and
      // contains "1", giving true, while "10A" gives false.
      val hasNoSeatsAtFirstRow = seatsLayout
        .seatNumber(0, 0)
        .let { rawRow -> rawRow.length < 3 && rawRow.contains("1") }

      when {
        position.row == 0 && hasNoSeatsAtFirstRow -> ComfortSeatTypeUM.NoEmergencyFirstRow
        position.row == 0 && !hasNoSeatsAtFirstRow -> ComfortSeatTypeUM.NoEmergencyAfterBusiness
        // Example: with columnCount 6, columns 0 and 5 are side seats and columns 1 to 4 are
        // inner.
        position.column == 0 || position.column == seatsLayout.columnCount - 1 -> ComfortSeatTypeUM.EmergencySide
        else -> ComfortSeatTypeUM.EmergencyInner
      }
    }
  }

  private fun updateSeatPanel(selectedSeat: SeatPosition?, isEditMode: Boolean) {
    val title = currentPassenger!!.fullName()
    val infantTitle = presentationModel!!.infants[currentPassenger!!.uid]?.fullName()

    val price = selectedSeat?.price ?: 0f
    val number = selectedSeat?.seatNumber

    view!!.updateSeatPanel(title, number, price, isEditMode, infantTitle)
    // The full legend is shown when no seat is picked or a seat is being edited.
    val showEntireLegend = number == null || isEditMode

    val mv = presentationModel
    view!!.updateLegend(showEntireLegend, mv?.occupiedSeatTitle, mv?.freeComfortSeatTitle, mv?.freeStandardSeatTitle)
  }

  fun onComfortSeatTutorialMoreInfoClicked() {
    // A null firstComfortSeat makes getComfortSeatType return null, so no screen opens and the !!
    // below is not reached.
    presentationModel?.firstComfortSeat.let { firstComfortSeat ->
      getComfortSeatType(firstComfortSeat)?.let { type ->
        router.openSeatDescriptionScreen(
          firstComfortSeat!!.seatNumber,
          firstComfortSeat.price,
          type,
          true
        )
      }
    }
  }

  private fun logAnalyticsSeatClickEvent(layout: SeatsLayout?, selectedSeatPosition: SeatPosition) {
    if (isAnySeatClickedAfterAttach) return
    isAnySeatClickedAfterAttach = true

    layout?.let {
      val eventName = if (it.isOccupied(selectedSeatPosition.row, selectedSeatPosition.column)) {
        "busy_seat_first_click"
      } else {
        "free_seat_first_click"
      }
      analyticsService.logEvent(AnalyticsEvent(eventName))
    }
  }

  private fun endAnalyticsSeatSelectionDurationMeasure(cancelled: Boolean) {
    // Passengers plus infants; zero means no model was loaded, so the event is not ended.
    val passengersCount = presentationModel?.let {
      it.passengerIds.size + it.infants.size
    } ?: 0

    if (passengersCount == 0) return

    val extra = mapOf(
      "passengers_count" to passengersCount.toString(),
      "is_successful_selection" to cancelled.not().toString())

    analyticsService.endTimedEvent(AnalyticsEvent("seat_select_duration", extra))
  }

  private fun routeToMainScreenWithEvent(type: FlowEvent.Type) {
    val event = FlowEvent(type, FlowEvent.Category.SeatSelection)
    // The event is scheduled before routing so the main screen can pick it up after navigation.
    flowEventInteractor.scheduleEvent(event)
    router.routeToMainScreen()
  }

  companion object {
    /**
     * The same tag is used for load and save errors, and onRetryOperation ignores it.
     */
    private const val SEAT_SAVE_ERROR_CLICK_ACTION = "seat_save"
    /**
     * Minimum time in milliseconds that the extended loading state stays visible.
     */
    private const val MS_DELAY = 2500L
  }
}
