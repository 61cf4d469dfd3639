/*
 * Defines the contract of the archive screen for past orders and unlinked boarding passes.
 * ViewState holds everything the screen displays, ViewStateRenderer draws it in four separate
 * parts, and View supplies the send-to-email intents as RxJava Observables.
 */
package ru.ralvodex.utair.ui.archive

import io.reactivex.Observable
import kotlin.Pair
import kotlin.Unit
import ru.ralvodex.utair.domain.models.archive.OrderArchiveItem
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface OrderPassArchive {
    /**
     * The confirm-dialog field holds a nullable pass, while the error and success message flags
     * are two independent Booleans.
     */
    data class ViewState(
        val showProgressBar: Boolean,
        val contentLoadError: ErrorViewDesc?,
        val orders: List<OrderArchiveItem>,
        val unlinkedPasses: List<BoardingPass>,
        val showConfirmSendToEmailDialog: BoardingPass?,
        val userProfileEmail: String?,
        val showSendToEmailErrorMessage: Boolean,
        val showSendToEmailSuccessMessage: Boolean
    )

    /**
     * Orders and unlinked passes are passed to both renderLceState and renderPages, so each
     * receives the full lists.
     */
    interface ViewStateRenderer {
        fun renderLceState(
            showProgressBar: Boolean,
            contentLoadError: ErrorViewDesc?,
            orders: List<OrderArchiveItem>,
            unlinkedPasses: List<BoardingPass>
        )

        fun renderSendToEmailDialog(
            pass: BoardingPass?,
            userProfileEmail: String?
        )

        fun renderSendToEmailMessages(
            showError: Boolean,
            showSuccess: Boolean
        )

        fun renderPages(
            orders: List<OrderArchiveItem>,
            unlinkedPasses: List<BoardingPass>
        )
    }

    /**
     * Confirmation emits a String paired with the pass, request and decline emit just the pass,
     * and both dismissals emit Unit.
     */
    interface View : UtairMviView<ViewState> {
        fun sendToEmailIntent(): Observable<BoardingPass>
        fun sendToEmailConfirmIntent(): Observable<Pair<String, BoardingPass>>
        fun sendToEmailDeclineIntent(): Observable<BoardingPass>
        fun sendToEmailSuccessMessageDismissIntent(): Observable<Unit>
        fun sendToEmailErrorMessageDismissIntent(): Observable<Unit>
    }
}
