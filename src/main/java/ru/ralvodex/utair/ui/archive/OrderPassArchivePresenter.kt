/*
 * Drives the order-pass archive screen in an MVI loop: view intents and interactor results become
 * PartialState events, which viewStateReducer folds one at a time into a new immutable ViewState.
 * The archive list loads from the user's id, while sending a pass by email runs in steps: request
 * (look up the profile email), confirm or decline in a dialog, then the send result. Success and
 * error messages stay up until their dismiss intents clear them. Every state change is made with
 * copy, so fields that an event does not touch keep their previous values.
 */
package ru.ralvodex.utair.ui.archive

import com.gojuno.koptional.None

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import ru.ralvodex.utair.domain.interactors.archive.OrderPassArchiveInteractor
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor

import timber.log.Timber

class OrderPassArchivePresenter(
    private val archiveInteractor: OrderPassArchiveInteractor,
    private val userProfile: RxUserProfile,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<OrderPassArchive.View, OrderPassArchive.ViewState, PartialState>() {

    override fun createInitialState(): OrderPassArchive.ViewState {
        // The arguments are positional, so their order must follow the ViewState constructor
        // exactly.
        return OrderPassArchive.ViewState(true, null, emptyList(), emptyList(), null, null, false, false)
    }

    override fun createIntents(): List<Observable<out PartialState>> {

        // The delay shifts every emission by one second, including the loading state, so the first
        // progress update also arrives after one second.
        val archiveItems = intent { archiveInteractor.archivedItems(userProfile.userId) }
            .map(::ContentStateChanged)
            .delay(1000, TimeUnit.MILLISECONDS)

        // Only the first email emission is taken; if the email stream completes without emitting,
        // toSingle falls back to None, which toNullable turns into null.
        val sendToEmailRequests = intent { it.sendToEmailIntent() }
            .flatMapSingle { boardingPass ->
                userProfile.email()
                    .firstElement()
                    .toSingle(None)
                    .map { boardingPass to it.toNullable() }
            }
            .map { (boardingPass, email) -> SendToEmailRequested(boardingPass, email) }

        // switchMap disposes any send still in flight when a new confirmation arrives, and
        // startWith emits SendToEmailConfirmed before any send result so that the dialog closes
        // first.
        val sendToEmailConfirmSuccess = intent { it.sendToEmailConfirmIntent() }
            .switchMap { (email, boardingPass) ->
                archiveInteractor
                    .sendToEmail(email, boardingPass)
                    .map<PartialState>(::SendToEmailStateChanged)
                    .startWith(SendToEmailConfirmed(boardingPass))
            }

        val sendToEmailConfirmDecline = intent { it.sendToEmailDeclineIntent() }
            .map(::SendToEmailDeclined)

        val sendToEmailSuccessMessageDismiss = intent { it.sendToEmailSuccessMessageDismissIntent() }
            .map { SendToEmailSuccessMessageDismissed() }

        val sendToEmailErrorMessageDismiss = intent { it.sendToEmailErrorMessageDismissIntent() }
            .map { SendToEmailErrorMessageDismissed() }

        return listOf(
            archiveItems,
            sendToEmailRequests,
            sendToEmailConfirmSuccess,
            sendToEmailConfirmDecline,
            sendToEmailSuccessMessageDismiss,
            sendToEmailErrorMessageDismiss
        )
    }

    override fun viewStateReducer(
        previousState: OrderPassArchive.ViewState,
        partialState: PartialState
    ): ViewIntentResult<OrderPassArchive.ViewState> {
        // The when has no else branch, so adding a new PartialState subtype forces a new branch
        // here.
        val newViewState = when (partialState) {
            is ContentStateChanged -> {
                // When the result has no content, such as while loading or after an error, both
                // lists become empty instead of keeping the old items.
                previousState.copy(
                    showProgressBar = partialState.items.isLoading,
                    contentLoadError = partialState.items.error?.let(errorDetailsExtractor::extractErrorDetails),
                    orders = partialState.items.content?.orders ?: emptyList(),
                    unlinkedPasses = partialState.items.content?.unlinkedPasses ?: emptyList()
                )
            }
            is SendToEmailRequested -> {
                processSendToEmailRequest(partialState, previousState)
            }
            is SendToEmailConfirmed -> {
                // Confirm and decline both clear the dialog; only confirm starts the send.
                previousState.copy(showConfirmSendToEmailDialog = null)
            }
            is SendToEmailDeclined -> {
                previousState.copy(showConfirmSendToEmailDialog = null)
            }
            is SendToEmailStateChanged -> {
                processSendToEmailStateChange(partialState, previousState)
            }
            is SendToEmailSuccessMessageDismissed -> {
                previousState.copy(showSendToEmailSuccessMessage = false)
            }
            is SendToEmailErrorMessageDismissed -> {
                previousState.copy(showSendToEmailErrorMessage = false)
            }
        }

        // The reducer returns null as the second ViewIntentResult argument for every event.
        return ViewIntentResult(newViewState, null)
    }

    private fun processSendToEmailRequest(
        requested: SendToEmailRequested,
        state: OrderPassArchive.ViewState
    ): OrderPassArchive.ViewState {
        // The email is stored alongside the pass, so the confirm dialog can show the address the
        // pass will go to.
        return state.copy(
            showConfirmSendToEmailDialog = requested.pass,
            userProfileEmail = requested.userProfileEmail
        )
    }

    private fun processSendToEmailStateChange(
        changed: SendToEmailStateChanged,
        state: OrderPassArchive.ViewState
    ): OrderPassArchive.ViewState {
        if (changed.state.error != null) {
            // If the failed state carries no content, the logged pnr is null.
            Timber.e(changed.state.error, "failed to send pass ${changed.state.content?.pnr} by email")
        }

        // showProgressBar is also written by archive loading, so whichever of the two emits last
        // decides the flag.
        return state.copy(
            showProgressBar = changed.state.isLoading,
            showSendToEmailErrorMessage = changed.state.isError(),
            showSendToEmailSuccessMessage = changed.state.isContent()
        )
    }
}
