/*
 * Defines the contract of an MVI boarding-pass list screen. ViewState is the single immutable
 * snapshot the View receives through UtairMviView. ViewStateRenderer splits that snapshot into
 * focused render calls, one per concern. View exposes each user action as its own Observable
 * intent stream, and Router supplies navigation as deferred actions. Several dialog fields and
 * render calls take a nullable BoardingPassUi, tying the dialog to the pass it concerns.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassGroupUi
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface BoardingPassList {

    /**
     * All properties are val, so a new state is made with copy rather than by mutation.
     */
    data class ViewState(
        val showProgressBar: Boolean,
        val contentLoadingError: ErrorViewDesc?,
        val passGroups: List<BoardingPassGroupUi>,
        val showConfirmCheckInCancelDialog: BoardingPassUi?,
        val showConfirmSendToEmailDialog: BoardingPassUi?,
        val showShareQrCodeDialog: BoardingPassUi?,
        val checkInCancelConfirmInfantName: String?,
        val showRateCheckInPanel: Boolean,
        val haveArchivedPasses: Boolean,
        val disabledActionsItems: Set<BoardingPassUi>,
        val userProfileEmail: String?,
        val showCheckInCancelSuccessMessage: Boolean,
        val showSendToEmailSuccessMessage: Boolean,
        val changedGateNumbers: Map<String, String?>,
        val showUpgradeDisabledDialog: BoardingPassUi?
    )

    /**
     * Each method takes only the ViewState fields it needs, so parts of the screen can be drawn
     * independently.
     */
    interface ViewStateRenderer {
        fun renderCheckInCancelConfirmation(selectedPass: BoardingPassUi?, infantFullName: String?)
        fun renderSendToEmailDialog(selectedPass: BoardingPassUi?, userProfileEmail: String?)
        fun renderUpgradeDisabledDialog(selectedPass: BoardingPassUi?)
        fun renderShareQrCodeDialog(pass: BoardingPassUi?)
        fun renderRateCheckInPanel(show: Boolean)
        fun renderLceState(showProgressBar: Boolean, error: ErrorViewDesc?)
        fun renderPassGroups(passGroups: List<BoardingPassGroupUi>)
        /**
         * Takes both the groups and the flag, so it must be called again when either one changes.
         */
        fun renderArchiveLabel(passGroups: List<BoardingPassGroupUi>, haveArchivedPasses: Boolean)
        fun renderDisabledPassActions(disabledActionsItems: Set<BoardingPassUi>)
        fun renderCancelSuccessMessage(show: Boolean)
        fun renderSendToEmailSuccessMessage(show: Boolean)
        fun renderChangedGateNumbers(passIdToGateNumbers: Map<String, String?>)
    }

    /**
     * Each method is the stream of one user action; the payload is the targeted pass, Unit when
     * there is none, or a Pair when more data is needed.
     */
    interface View : UtairMviView<ViewState> {
        /**
         * Emits a Boolean, unlike the other intents without a pass, which emit Unit.
         */
        fun refreshIntent(): Observable<Boolean>
        fun addServicesIntent(): Observable<BoardingPassUi>

        fun openUpgradeToBusinessIntent(): Observable<BoardingPassUi>
        fun upgradeToBusinessDisabledMessageDeclineIntent(): Observable<Unit>
        fun upgradeToBusinessDisabledMessageAcceptIntent(): Observable<BoardingPassUi>

        fun sendToEmailIntent(): Observable<BoardingPassUi>
        fun sendToEmailDeclineIntent(): Observable<BoardingPassUi>
        /**
         * The first element is a String sent with the confirmation, and the second is the pass it
         * concerns.
         */
        fun sendToEmailConfirmIntent(): Observable<Pair<String, BoardingPassUi>>
        fun sendToEmailSuccessMessageDismissIntent(): Observable<Unit>

        fun shareQrCodeIntent(): Observable<BoardingPassUi>
        fun shareQrCodeFinishedIntent(): Observable<BoardingPassUi>
        fun passArchiveIntent(): Observable<Unit>
        fun baggageRulesIntent(): Observable<Unit>
        fun cancelCheckInIntent(): Observable<BoardingPassUi>
        fun cancelCheckInConfirmIntent(): Observable<BoardingPassUi>
        fun cancelCheckInDeclineIntent(): Observable<BoardingPassUi>

        fun cancelCheckInSuccessMessageDismissIntent(): Observable<Unit>
        fun contentErrorMessageDismissIntent(): Observable<Unit>
        fun rateAppDismissedRateConfirmIntent(): Observable<Unit>
        fun rateAppRedirectedToStoreIntent(): Observable<Unit>
        fun rateAppRedirectedToFeedbackIntent(): Observable<Unit>
        fun refreshPassIntent(): Observable<BoardingPassUi>
    }

    /**
     * Each method returns a navigation action instead of navigating, so the caller chooses when to
     * invoke it.
     */
    interface Router {
        fun routeToServiceListScreen(orderDescriptor: OrderDescriptor): () -> Unit
        fun routeToUpgradeToBusinessScreen(params: UpgradeToBusinessParamsUM): () -> Unit
        fun routeToBaggageRules(): () -> Unit
        fun routeToPassArchive(): () -> Unit
    }
}
