/*
 * Runs the boarding pass list screen as an MVI presenter. createIntents turns view actions and
 * interactor streams into PartialState values, and viewStateReducer folds each one into a copied
 * ViewState, optionally pairing it with a navigation action. Side effects run in doOnNext before
 * the partial state reaches the reducer: refresh, check-in cancel, sending to email, analytics
 * events and rating flags. The content, check-in cancel and send-to-email streams share
 * showProgressBar and contentLoadingError. The pass groups held in state are the lookup source for
 * order ids, linked passengers and gate changes.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import com.gojuno.koptional.None
import io.reactivex.Observable
import ru.ralvodex.utair.core.util.alsoLogIfNull
import ru.ralvodex.utair.core.util.operators.lceFilterDelay
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassListInteractor
import ru.ralvodex.utair.domain.interactors.orders.RateApplicationFlagsInteractor
import ru.ralvodex.utair.domain.models.checkin.UpgradeStatus
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.ui.mappers.boarding_passes.toDomainModel
import ru.ralvodex.utair.ui.mappers.boarding_passes.toUiModel
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassGroupUi
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

/**
 * userProfileProvider is a function rather than a profile, so each send-to-email request invokes
 * it again and reads whatever profile it returns at that moment.
 */
class BoardingPassListPresenter(
        private val passListInteractor: BoardingPassListInteractor,
        private val userProfileProvider: () -> RxUserProfile,
        private val rateApplicationFlagsInteractor: RateApplicationFlagsInteractor,
        private val analyticsService: AnalyticsService,
        private val router: BoardingPassList.Router,
        private val errorDetailsExtractor: ErrorDetailsExtractor,
        private val upgradeAnalyticsAdapter: UpgradeAnalyticsAdapter
) : BaseUtairMviPresenter<BoardingPassList.View, BoardingPassList.ViewState, PartialState>() {

    override fun createIntents(): List<Observable<out PartialState>> {
        // The interactor's content state is run through lceFilterDelay, with isLoading as the
        // predicate, before it becomes a ContentStateChanged. The reducer copies only its loading
        // flag and error from it.
        val contentStateChanges = intent { passListInteractor.contentStateChanges() }
                .lceFilterDelay({ it.isLoading }, 200L, 1000L)
                .map { ContentStateChanged(it) }

        // Domain groups are mapped to UI models here, so every later lookup in state compares UI
        // passes (findOrderDescriptorOf, the cancel-dialog search and the gate diff).
        val passGroupChanges = intent { passListInteractor.passGroups() }
                .map { groups -> PassGroupsChanged(groups.map { it.toUiModel() }) }

        // Only the count is emitted. The reducer turns it into a boolean, so 0 gives
        // haveArchivedPasses false and 3 gives true.
        val passArchiveCountChanges = intent { passListInteractor.archivedPassCount() }
                .map { PassArchiveCountChanged(it) }

        // Both the screen refresh and the per-pass refresh trigger the same full reload and set
        // showProgressBar right away. The flag is cleared by the next non-loading state from the
        // interactor streams.
        val refreshRequests = intent(BoardingPassList.View::refreshIntent)
                .doOnNext { passListInteractor.refresh() }
                .map { RefreshStarted() }

        val refreshPassRequests = intent(BoardingPassList.View::refreshPassIntent)
                .doOnNext { passListInteractor.refresh() }
                .map { RefreshStarted() }

        val openUpgradeToBusinessRequests = intent(BoardingPassList.View::openUpgradeToBusinessIntent)
                .map { OpenUpgradeToBusinessRequested(it) }

        val checkInCancelRequests = intent(BoardingPassList.View::cancelCheckInIntent)
                .map { CheckInCancelRequested(it) }

        // The cancel request is started here as a side effect. CheckInCancelConfirmed itself only
        // closes the dialog, and the outcome comes back later through checkInCancelStateChanges.
        val checkInCancelConfirms = intent(BoardingPassList.View::cancelCheckInConfirmIntent)
                .doOnNext { pass ->
                    analyticsService.logEvent("checkin_cancel")
                    // The UI pass is converted back to a domain model because the interactor works
                    // on domain passes.
                    passListInteractor.cancelCheckIn(pass.toDomainModel())
                }
                .map { CheckInCancelConfirmed(it) }

        val upgradeToBusinessDisabledMessageAccepted = intent(BoardingPassList.View::upgradeToBusinessDisabledMessageAcceptIntent)
                .map { UpgradeToBusinessDisabledMessageAccepted(it) }

        val upgradeToBusinessDisabledMessageDeclined = intent(BoardingPassList.View::upgradeToBusinessDisabledMessageDeclineIntent)
                .map { UpgradeToBusinessDisabledMessageDeclined() }

        val checkInCancelDeclines = intent(BoardingPassList.View::cancelCheckInDeclineIntent)
                .map { CheckInCancelDeclined(it) }

        val checkInCancelStateChanges = intent { passListInteractor.checkInCancelStateChanges() }
                .map { CheckInCancelStateChanged(it) }

        // RateCheckInPanelVisibilityChanged carries the flag. The reducer logs an analytics event
        // only when the panel goes from hidden to shown.
        val showRateCheckInPanelChanges = intent { rateApplicationFlagsInteractor.showRateCheckInFlagChanges() }
                .map { RateCheckInPanelVisibilityChanged(it) }

        // These three rating intents exist only for their side effects on the rating flags. NoOp
        // makes the reducer return the previous state unchanged.
        val userRedirectedToPlayStoreForRating = intent(BoardingPassList.View::rateAppRedirectedToStoreIntent)
                .doOnNext { rateApplicationFlagsInteractor.onUserRedirectedToPlayStoreForRating() }
                .map { NoOp() }

        val userRedirectedToFeedbackScreen = intent(BoardingPassList.View::rateAppRedirectedToFeedbackIntent)
                .doOnNext { rateApplicationFlagsInteractor.onUserRedirectedToRatingFeedbackScreen() }
                .map { NoOp() }

        val userDismissedRatePanel = intent(BoardingPassList.View::rateAppDismissedRateConfirmIntent)
                .doOnNext { rateApplicationFlagsInteractor.onUserDismissedRateDialog() }
                .map { NoOp() }

        // The profile email is read once per request with firstElement. If the email stream ends
        // without emitting, toSingle(None) yields None, toNullable gives null, and the dialog
        // opens with a null userProfileEmail.
        val sendToEmailRequests = intent(BoardingPassList.View::sendToEmailIntent)
                .flatMapSingle { pass ->
                    userProfileProvider.invoke().email().firstElement().toSingle(None)
                            .map { email -> pass to email.toNullable() }
                }
                .map { (pass, email) -> SendToEmailRequested(pass, email) }

        // The confirm intent emits a pair of address and pass. The address is used only for the
        // send call, and only the pass is carried on to close the dialog.
        val sendToEmailConfirms = intent(BoardingPassList.View::sendToEmailConfirmIntent)
                .doOnNext { (emailAddress, pass) ->
                    analyticsService.logEvent("send_pass_to_email")
                    passListInteractor.sendToEmail(emailAddress, pass.toDomainModel())
                }
                .map { SendToEmailConfirmed(it.second) }

        val sendToEmailConfirmDeclines = intent(BoardingPassList.View::sendToEmailDeclineIntent)
                .map { SendToEmailDeclined(it) }

        val sendToEmailStateChanges = intent { passListInteractor.sendToEmailStateChanges() }
                .map { SendToEmailStateChanged(it) }

        val openPassArchiveRequests = intent(BoardingPassList.View::passArchiveIntent)
                .map { OpenPassArchiveRequest() }

        val openBaggageRulesRequests = intent(BoardingPassList.View::baggageRulesIntent)
                .map { OpenBaggageRulesRequest() }

        val shareQrCodeRequests = intent(BoardingPassList.View::shareQrCodeIntent)
                .map { QrCodeShareRequested(it) }

        val qrCodeShareSuccessful = intent(BoardingPassList.View::shareQrCodeFinishedIntent)
                .map { QrCodeShareSuccess(it) }

        val addServicesRequests = intent(BoardingPassList.View::addServicesIntent)
                .map { AddServicesRequest(it) }

        val contentErrorMessageDismissed = intent(BoardingPassList.View::contentErrorMessageDismissIntent)
                .map { ContentErrorMessageDismissed() }

        val checkInCancelSuccessMessageDismissed = intent(BoardingPassList.View::cancelCheckInSuccessMessageDismissIntent)
                .map { CheckInCancelSuccessMessageDismissed() }

        val sendToEmailSuccessMessageDismissed = intent(BoardingPassList.View::sendToEmailSuccessMessageDismissIntent)
                .map { SendToEmailSuccessMessageDismissed() }

        // Every stream built above is returned here. A stream defined but left out of this list
        // would never produce its partial states.
        return listOf(
                passGroupChanges,
                passArchiveCountChanges,
                contentStateChanges,
                refreshRequests,
                refreshPassRequests,
                checkInCancelRequests,
                checkInCancelStateChanges,
                checkInCancelConfirms,
                checkInCancelDeclines,
                sendToEmailRequests,
                sendToEmailStateChanges,
                sendToEmailConfirms,
                sendToEmailConfirmDeclines,
                showRateCheckInPanelChanges,
                userRedirectedToPlayStoreForRating,
                userRedirectedToFeedbackScreen,
                userDismissedRatePanel,
                openPassArchiveRequests,
                openBaggageRulesRequests,
                shareQrCodeRequests,
                qrCodeShareSuccessful,
                addServicesRequests,
                openUpgradeToBusinessRequests,
                contentErrorMessageDismissed,
                checkInCancelSuccessMessageDismissed,
                sendToEmailSuccessMessageDismissed,
                upgradeToBusinessDisabledMessageAccepted,
                upgradeToBusinessDisabledMessageDeclined
        )
    }

    override fun viewStateReducer(
            previousState: BoardingPassList.ViewState,
            partialState: PartialState
    ): ViewIntentResult<BoardingPassList.ViewState> {
        // This when is an expression with no else branch, so Kotlin requires a branch for every
        // PartialState subtype. A new subtype will not compile until it is handled here.
        val nextState = when (partialState) {
            is PassArchiveCountChanged -> previousState.copy(
                    haveArchivedPasses = partialState.count > 0
            )
            is PassGroupsChanged -> previousState.copy(
                    passGroups = partialState.passGroups,
                    changedGateNumbers = getChangedGateNumbers(previousState.passGroups, partialState.passGroups)
            )
            is ContentStateChanged -> processContentStateChange(partialState, previousState)
            is CheckInCancelRequested -> processCheckInCancelRequest(partialState, previousState)
            is CheckInCancelConfirmed, is CheckInCancelDeclined -> previousState.copy(
                    showConfirmCheckInCancelDialog = null,
                    checkInCancelConfirmInfantName = null
            )
            is CheckInCancelStateChanged -> processCheckInCancelStateChange(partialState, previousState)
            is SendToEmailRequested -> processSendToEmailRequest(partialState, previousState)
            is SendToEmailConfirmed, is SendToEmailDeclined -> previousState.copy(
                    showConfirmSendToEmailDialog = null
            )
            is SendToEmailStateChanged -> processSendToEmailStateChange(partialState, previousState)
            is RefreshStarted -> previousState.copy(
                    showProgressBar = true
            )
            is RateCheckInPanelVisibilityChanged -> processRateCheckInPanelVisibility(partialState, previousState)
            is QrCodeShareRequested -> previousState.copy(
                    showShareQrCodeDialog = partialState.pass
            )
            is QrCodeShareSuccess -> previousState.copy(
                    showShareQrCodeDialog = null
            )
            is ContentErrorMessageDismissed -> previousState.copy(contentLoadingError = null)
            is CheckInCancelSuccessMessageDismissed -> previousState.copy(
                    showCheckInCancelSuccessMessage = false
            )
            is SendToEmailSuccessMessageDismissed -> previousState.copy(
                    showSendToEmailSuccessMessage = false
            )
            is UpgradeToBusinessDisabledMessageDeclined, is UpgradeToBusinessDisabledMessageAccepted -> previousState.copy(
                    showUpgradeDisabledDialog = null
            )
            is OpenUpgradeToBusinessRequested -> {
                // Only a Disabled upgrade opens the explanation dialog. A missing upgrade or any
                // other status leaves the state as it was, and the routing step below decides what
                // happens next.
                if (partialState.pass.upgrade?.status == UpgradeStatus.Disabled) {
                    previousState.copy(showUpgradeDisabledDialog = partialState.pass)
                } else {
                    previousState
                }
            }
            is OpenPassArchiveRequest, is OpenBaggageRulesRequest, is AddServicesRequest, is NoOp -> previousState
        }

        // The router calls here return an action instead of navigating directly. The action is
        // returned next to nextState, and any branch that gives null means no navigation for that
        // partial state.
        val routeAction: (() -> Unit)? = when (partialState) {
            is OpenPassArchiveRequest -> router.routeToPassArchive()
            is OpenBaggageRulesRequest -> router.routeToBaggageRules()
            is AddServicesRequest -> {
                // The order is looked up in the previous state's groups. When the pass is in no
                // group, or its group has no order id, the let is skipped and no route is
                // returned.
                findOrderDescriptorOf(partialState.pass, previousState)?.let { descriptor ->
                    val lastName = partialState.pass.passengerLastName
                    val flightNumber = partialState.pass.flightNumber
                    val ticketNumber = partialState.pass.ticketNumber
                    val documentNumber = partialState.pass.passengerDocumentNumber
                    val rloc = partialState.pass.rloc
                    router.routeToServiceListScreen(descriptor)
                }
            }
            is OpenUpgradeToBusinessRequested -> {
                // Only an Available upgrade logs a service click and routes. Every other case logs
                // a disabled click and returns null, including Disabled, which has just opened the
                // dialog above. Accepting that dialog later routes through
                // routeToUpgradeToBusiness anyway.
                if (partialState.pass.upgrade?.status == UpgradeStatus.Available) {
                    upgradeAnalyticsAdapter.logUpgradeServiceClick()
                    routeToUpgradeToBusiness(partialState.pass)
                } else {
                    upgradeAnalyticsAdapter.logUpgradeDisabledServiceClick()
                    null
                }
            }
            is UpgradeToBusinessDisabledMessageAccepted -> routeToUpgradeToBusiness(partialState.pass)
            else -> null
        }

        return ViewIntentResult(nextState, routeAction)
    }

    /**
     * Returns null, meaning no navigation, when the pass has no upgrade or the upgrade has no
     * link.
     */
    private fun routeToUpgradeToBusiness(boardingPass: BoardingPassUi): (() -> Unit)? {
        val upgrade = boardingPass.upgrade ?: return null
        val link = upgrade.link ?: return null
        // bookingIdentifier falls back to the ticket number when the pass has no passenger
        // document number. For example, a null document number with ticket number T gives
        // bookingIdentifier T.
        val passengerDocument = boardingPass.passengerDocumentNumber ?: boardingPass.ticketNumber
        return router.routeToUpgradeToBusinessScreen(UpgradeToBusinessParamsUM(
                url = link,
                appFlowType = AppFlowType.BoardingPass,
                upgradeFlowName = upgradeAnalyticsAdapter.flowName,
                passengerLastName = boardingPass.passengerLastName,
                bookingIdentifier = passengerDocument,
                flightNumber = boardingPass.flightNumber,
                ticketNumber = boardingPass.ticketNumber,
                upgradeSegmentId = upgrade.segmentId,
                rloc = boardingPass.rloc
        ))
    }

    /**
     * Finds the first group whose pass list contains this pass by equality and treats a null pass
     * list as empty.
     */
    private fun findOrderDescriptorOf(pass: BoardingPassUi, state: BoardingPassList.ViewState): OrderDescriptor? {
        val group = state.passGroups.firstOrNull { passGroup ->
            val passes = passGroup.passes ?: emptyList()
            pass in passes
        }
        // The order id serves as the OrderDescriptor. When no group matches or the order or its id
        // is null, the null result goes through alsoLogIfNull with a message that includes the
        // pass id.
        return group?.order?.id.alsoLogIfNull("failed to find order id for pass '${pass.id}'")
    }

    private fun processRateCheckInPanelVisibility(
            result: RateCheckInPanelVisibilityChanged,
            state: BoardingPassList.ViewState
    ): BoardingPassList.ViewState {
        // The analytics event fires only on a hidden-to-shown transition, so repeated true
        // emissions log once. A false followed by a true logs again.
        if (!state.showRateCheckInPanel && result.isVisible) {
            analyticsService.logEvent("checkin_feedback_request_shown")
        }
        return state.copy(
                showRateCheckInPanel = result.isVisible
        )
    }

    private fun processSendToEmailRequest(
            result: SendToEmailRequested,
            state: BoardingPassList.ViewState
    ): BoardingPassList.ViewState {
        // The email may be null, for example when the profile had none. It is stored beside the
        // pass that the confirm dialog is about.
        return state.copy(
                showConfirmSendToEmailDialog = result.pass,
                userProfileEmail = result.userProfileEmail
        )
    }

    private fun processSendToEmailStateChange(
            result: SendToEmailStateChanged,
            state: BoardingPassList.ViewState
    ): BoardingPassList.ViewState {
        // The content, cancel and send-to-email states all write showProgressBar and contentLoadingError.
        // The latest emission from any of them wins, and a non-error state clears an earlier
        // error.
        return state.copy(
                showProgressBar = result.state.isLoading,
                contentLoadingError = result.state.error?.let(errorDetailsExtractor::extractErrorDetails),
                showSendToEmailSuccessMessage = result.state.isContent()
        )
    }

    private fun processContentStateChange(
            result: ContentStateChanged,
            state: BoardingPassList.ViewState
    ): BoardingPassList.ViewState {
        // Unlike the cancel and send-to-email handlers, this one leaves the success-message flags
        // untouched.
        return state.copy(
                showProgressBar = result.state.isLoading,
                contentLoadingError = result.state.error?.let(errorDetailsExtractor::extractErrorDetails)
        )
    }

    private fun processCheckInCancelRequest(
            result: CheckInCancelRequested,
            state: BoardingPassList.ViewState
    ): BoardingPassList.ViewState {
        // name of the passenger attached to the one whose check-in is being cancelled
        val linkedPassengerName = state.passGroups.firstOrNull { group ->
            group.segment?.id == result.pass.segmentId
        }?.passes?.firstOrNull { pass ->
            pass.passengerParentId == result.pass.passengerId
        }?.passengerFullName
        // The linked passenger is searched only in the first group whose segment id matches the
        // cancelled pass. It is the first pass in that group whose parent id equals the cancelled
        // passenger's id, and it is null when none exists. Confirm or decline clears both fields.
        return state.copy(
                showConfirmCheckInCancelDialog = result.pass,
                checkInCancelConfirmInfantName = linkedPassengerName
        )
    }

    private fun processCheckInCancelStateChange(
            result: CheckInCancelStateChanged,
            state: BoardingPassList.ViewState
    ): BoardingPassList.ViewState {
        // content is the domain pass the cancel state refers to. With no content, the disabled set
        // is left as it is.
        val changedPass = result.state.content
        val disabledItems = if (changedPass == null) state.disabledActionsItems else {
            val allUiPasses = state.passGroups.flatMap { group -> group.passes ?: emptyList() }
            // The existing UI pass, matched by id, supplies hasPaidSeat and upgrade. This keeps
            // the rebuilt item comparable to the one in state, with defaults false and null when
            // no match is found.
            val pass = allUiPasses.firstOrNull { pass -> pass.id == changedPass.id }
            val changedPassItem = changedPass.toUiModel(pass?.hasPaidSeat ?: false, pass?.upgrade)
            // While loading, the pass is added to disabledActionsItems. Any later non-loading
            // state removes the equal item. Removal depends on the rebuilt item being equal to the
            // one added, so the fields it is built from must not change in between.
            if (result.state.isLoading) {
                state.disabledActionsItems + changedPassItem
            } else {
                if (state.disabledActionsItems.contains(changedPassItem)) {
                    state.disabledActionsItems - changedPassItem
                } else {
                    state.disabledActionsItems
                }
            }
        }
        // A content result shows the cancel success message, which stays until the dismiss intent
        // sets it back to false. The next loading or error state also resets it, because it is
        // derived from isContent.
        return state.copy(
                showProgressBar = result.state.isLoading,
                contentLoadingError = result.state.error?.let(errorDetailsExtractor::extractErrorDetails),
                disabledActionsItems = disabledItems,
                showCheckInCancelSuccessMessage = result.state.isContent()
        )
    }

    // full flight number -> new gate, for the groups whose gate differs between the two lists
    private fun getChangedGateNumbers(
            prevGroups: List<BoardingPassGroupUi>,
            nextGroups: List<BoardingPassGroupUi>
    ): Map<String, String?> {
        // Matches groups by segment id and requires a non-null segment on the new group, so two
        // groups that both lack a segment are never paired.
        fun findNextGroup(group: BoardingPassGroupUi): BoardingPassGroupUi? {
            return nextGroups.firstOrNull { nextGroup ->
                nextGroup.segment != null && nextGroup.segment?.id == group.segment?.id
            }
        }

        val passGroupsWithChangedGateNumber = prevGroups
                .filter { group ->
                    val prevGateNumber = group.passes?.first()?.gate
                    val nextGroup = findNextGroup(group)
                    val nextGateNumber = nextGroup?.passes?.first()?.gate
                    // The gate is read from the first pass of each group. For example, previous
                    // segment S1 with gate A1 and new S1 with gate B2 is kept. A previous group
                    // missing from the new list is dropped. A new group whose passes are null
                    // gives a null next gate and counts as changed unless the previous gate was
                    // also null.
                    group.passes != null && nextGroup != null && prevGateNumber != nextGateNumber
                }
        return passGroupsWithChangedGateNumber.associate { group ->
            val flightNumberFull = group.passes!!.first().flightNumberFull
            val changedGateNumber = findNextGroup(group)?.passes?.first()?.gate
            // The key is the flight number of the previous group's first pass. The value is the
            // new gate and may be null. If two groups share a flight number, associate keeps the
            // later one.
            flightNumberFull to changedGateNumber
        }
    }

    /**
     * The screen starts with no groups, no progress, no error, all dialogs closed and an empty
     * disabled set. The interactor streams fill it in.
     */
    override fun createInitialState(): BoardingPassList.ViewState {
        return BoardingPassList.ViewState(
                showProgressBar = false,
                contentLoadingError = null,
                passGroups = emptyList(),
                showConfirmCheckInCancelDialog = null,
                showConfirmSendToEmailDialog = null,
                showShareQrCodeDialog = null,
                checkInCancelConfirmInfantName = null,
                showRateCheckInPanel = false,
                haveArchivedPasses = false,
                disabledActionsItems = emptySet(),
                userProfileEmail = null,
                showCheckInCancelSuccessMessage = false,
                showSendToEmailSuccessMessage = false,
                changedGateNumbers = emptyMap(),
                showUpgradeDisabledDialog = null
        )
    }
}
