/*
 * Turns user actions on boarding passes (refresh, check-in cancellation, sending a pass by email)
 * into streams of Result values, folds each Result into an immutable State, and exposes per-field
 * views of that State. Every public action becomes a Request passed to scheduleRequest.
 * createCommand maps that Request to a Result stream, and reduceState copies each Result into the
 * one State field it owns. Besides the State views, live repository queries give the grouped
 * passes and the pass counts. Those queries are rebuilt each time the content state enters
 * loading, so they pick up the current logged-in user.
 */
package ru.ralvodex.utair.domain.interactors.boardingpasses

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.resubscribeWhen
import ru.ralvodex.utair.domain.interactors.base.ReactiveInteractor
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassGroup
import ru.ralvodex.utair.domain.models.common.LceState
import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import ru.ralvodex.utair.domain.repositories.upgrade.UpgradeRepository

/**
 * Starts from a State whose three fields are all null, meaning no refresh, cancellation or email
 * send has produced a result yet.
 */
class BoardingPassListInteractorImpl(
    private val passRepository: BoardingPassRepository,
    private val orderRepository: OrderRepository,
    private val authSessionRepository: AuthSessionRepository,
    private val upgradeRepository: UpgradeRepository,
    appSchedulers: AppSchedulers
) : ReactiveInteractor<BoardingPassListInteractorImpl.State, BoardingPassListInteractorImpl.Request, BoardingPassListInteractorImpl.Result>(
    BoardingPassListInteractorImpl.State(),
    appSchedulers
), BoardingPassListInteractor {

    /**
     * Emits whenever the pass list enters loading, which happens at the start of every refresh.
     * The live queries below resubscribe on it, and because each one is built in Observable.defer,
     * loggedInUserId is read again after a user change. The relay replays its current state to
     * each new subscriber; skipping it keeps a resubscription from firing the trigger at once.
     */
    private val liveQueryResubscribeTrigger = stateChanges
        .skip(1)
        .filter { it.contentState?.isLoading == true }

    /**
     * A user change posts a full refresh to the ui scheduler rather than calling it inside the
     * listener. That refresh puts contentState into loading, which fires
     * liveQueryResubscribeTrigger and rebuilds the live queries for the new user.
     */
    init {
        authSessionRepository.addOnUserChangedListener {
            appSchedulers.ui.scheduleDirect {
                refresh()
            }
        }
    }

    /**
     * clearCache = true makes createRefreshCommand drop the user's cached passes before fetching
     * them again.
     */
    override fun refresh() {
        scheduleRequest(Request.Refresh(clearCache = true))
    }

    override fun cancelCheckIn(pass: BoardingPass) {
        scheduleRequest(Request.CancelCheckIn(pass))
    }

    override fun sendToEmail(email: String, pass: BoardingPass) {
        scheduleRequest(Request.SendToEmail(email, pass))
    }

    /**
     * The null check hides the initial state, before any refresh has run; distinctUntilChanged
     * drops repeats caused by changes to the other two State fields.
     */
    override fun contentStateChanges(): Observable<LceState<Unit>> = stateChanges
        .filter { it.contentState != null }
        .map { it.contentState!! }
        .distinctUntilChanged()

    /**
     * The Finished result resets this field to null; the filter hides that reset, so subscribers
     * see the last Content or Error value only.
     */
    override fun checkInCancelStateChanges(): Observable<LceState<BoardingPass>> = stateChanges
        .filter { it.checkInCancelState != null }
        .map { it.checkInCancelState!! }
        .distinctUntilChanged()

    override fun sendToEmailStateChanges(): Observable<LceState<BoardingPass>> = stateChanges
        .filter { it.sendToEmailState != null }
        .map { it.sendToEmailState!! }
        .distinctUntilChanged()

    /**
     * Each subscription schedules a refresh that keeps the cache, then subscribes to the live
     * active-pass query.
     */
    override fun passGroups(): Observable<List<BoardingPassGroup>> =
        Completable.fromAction {
            // Schedule a refresh without clearing the cache before subscribing to the pass list
            softRefresh()
        }
            .andThen(Observable.defer {

                // The inner defer reads the logged-in user id again on every resubscription, not
                // once when passGroups is called.
                val boardingPassObservable = Observable.defer {
                    passRepository.activePassesLive(authSessionRepository.getLoggedInUserId())
                }
                    .map { allPasses ->

                        allPasses.groupBy { it.segmentId }.map { entry ->
                            val segmentId = entry.key
                            // groupBy keeps the input order and never yields an empty list, so
                            // first() below cannot throw; passes A and B in segment 1 and C in
                            // segment 2 give two groups, [A, B] and [C].
                            val passes = entry.value

                            // Only the group's first pass is used to look up the order; with no
                            // order, orderPassengers is empty and every pass maps to false.
                            val order = orderRepository.getByBoardingPass(passes.first())
                            val orderPassengers = order?.passengers ?: emptyList()

                            // Each pass is matched to an order passenger by ticket number, and the
                            // result is keyed by pass id; a pass counts as having baggage when
                            // some service complect of that passenger has an rfisc in the list
                            // below.
                            val hasBaggageMap = passes.map { pass ->
                                val orderPassenger = orderPassengers.firstOrNull { orderPassenger ->
                                    orderPassenger.ticketNumber == pass.ticketNumber
                                }
                                val orderPassengerId = orderPassenger?.passengerId

                                val ssrCodesWithLuggage = listOf("STR", "0B5", "CMF", "BAS")
                                // If serviceComplects is null, firstOrNull is skipped, the
                                // expression is null, and the comparison gives false.
                                val hasBaggage = order?.serviceComplects
                                    ?.firstOrNull { complect ->
                                        complect.passengerId == orderPassengerId && complect.rfisc in ssrCodesWithLuggage
                                    } != null
                                pass.id to hasBaggage
                            }.toMap()

                            val bpSegment = passRepository.getSegmentById(segmentId)

                            val realPassengers = passRepository.getPassengers(segmentId)

                            // Maps each passenger's sid to its uid; with duplicate sids, toMap
                            // keeps the last one.
                            val passengerToTicketNumber = realPassengers
                                .map {
                                    it.sid to it.uid
                                }.toMap()

                            val passUpgrades = upgradeRepository.getBySegmentId(segmentId)

                            BoardingPassGroup(
                                segment = bpSegment,
                                passes = passes,
                                order = order,
                                passengerUids = passengerToTicketNumber,
                                paidSeatPassIds = hasBaggageMap,
                                upgrade = passUpgrades
                            )
                        }
                    }

                // Tied to liveQueryResubscribeTrigger, so a refresh entering loading rebuilds this
                // query with a fresh user id.
                boardingPassObservable.resubscribeWhen(liveQueryResubscribeTrigger)
            })


    /**
     * distinctUntilChanged sits inside defer, so each resubscription starts its own duplicate
     * filtering.
     */
    override fun archivedPassCount(): Observable<Int> = Observable.defer {
        passRepository.inactivePassCountLive(authSessionRepository.getLoggedInUserId()).distinctUntilChanged()
    }.resubscribeWhen(liveQueryResubscribeTrigger)

    override fun activePassCount(): Observable<Int> = Observable.defer {
        passRepository.activePassCountLive(authSessionRepository.getLoggedInUserId()).distinctUntilChanged()
    }.resubscribeWhen(liveQueryResubscribeTrigger)

    /**
     * The when is exhaustive over the sealed Request, so a new Request subtype will not compile
     * until it gets a branch here.
     */
    override fun createCommand(request: Request, state: State): Observable<Result> = when (request) {
        is Request.Refresh -> createRefreshCommand(request)
        is Request.CancelCheckIn -> createCheckInCancelCommand(request)
        is Request.SendToEmail -> createSendToEmailCommand(request)
    }

    /**
     * Each Result touches only its own State field, so a refresh and a cancellation can be in
     * progress side by side; the Finished results set their field back to null.
     */
    override fun reduceState(previousState: State, commandResult: Result): State = when (commandResult) {
        is Result.PassListError -> previousState.copy(contentState = LceState.Error(commandResult.error))
        is Result.PassListFetching -> previousState.copy(contentState = LceState.Loading())
        is Result.PassListFetched -> previousState.copy(contentState = LceState.Content(Unit))

        is Result.CheckInCancelInProgress -> previousState.copy(checkInCancelState = LceState.Loading(commandResult.pass))
        is Result.CheckInCancelError -> previousState.copy(checkInCancelState = LceState.Error(commandResult.error, commandResult.pass))
        is Result.CheckInCancelSuccess -> previousState.copy(checkInCancelState = LceState.Content(commandResult.pass))
        is Result.CheckInCancelFinished -> previousState.copy(checkInCancelState = null)

        is Result.SendToEmailInProgress -> previousState.copy(sendToEmailState = LceState.Loading(commandResult.pass))
        is Result.SendToEmailError -> previousState.copy(sendToEmailState = LceState.Error(commandResult.error, commandResult.pass))
        is Result.SendToEmailSuccess -> previousState.copy(sendToEmailState = LceState.Content(commandResult.pass))
        is Result.SendToEmailFinished -> previousState.copy(sendToEmailState = null)
    }

    /**
     * Keeps cached passes, so passGroups can show stored data while the update runs.
     */
    private fun softRefresh() {
        scheduleRequest(Request.Refresh(clearCache = false))
    }

    /**
     * Emits PassListFetching first, then PassListFetched when updatePasses completes. If clearing
     * or updating fails, PassListError is emitted instead and the stream still completes normally.
     * The user id and the cache clearing are evaluated at subscription time, inside defer.
     */
    private fun createRefreshCommand(command: Request.Refresh): Observable<Result> =
        Completable
            .defer {
                val userId = authSessionRepository.getLoggedInUserId()
                if (command.clearCache) {
                    passRepository.clearCache(userId)
                }
                passRepository.updatePasses(userId)
            }
            .andThen(Observable.just<Result>(Result.PassListFetched()))
            .onErrorReturn { Result.PassListError(it) }
            .startWith(Result.PassListFetching())

    private fun createCheckInCancelCommand(command: Request.CancelCheckIn): Observable<Result> {
        val pass = command.pass
        return Single
            .fromCallable {
                passRepository.findAttachedInfantSid(pass.segmentId, pass.passengerId)?.let { infantSid ->
                    listOf(pass.passengerId, infantSid)
                } ?: listOf(pass.passengerId)
            }
            .flatMapCompletable { sidsToCancel ->
                passRepository.cancelCheckInAndRemovePasses(pass.segmentId, sidsToCancel)
            }
            .andThen(Observable.just<Result>(Result.CheckInCancelSuccess(command.pass), Result.CheckInCancelFinished()))
            .onErrorReturn { Result.CheckInCancelError(it, command.pass) }
            .startWith(Result.CheckInCancelInProgress(command.pass))
    }


    /**
     * Sends a single pass, as a map of one segment to a one-passenger list; the Result sequence
     * follows the same pattern as check-in cancellation.
     */
    private fun createSendToEmailCommand(command: Request.SendToEmail): Observable<Result> {
        val pass = command.pass
        return passRepository.sendToEmail(command.email, mapOf(pass.segmentId to listOf(pass.passengerId)))
            .andThen(Observable.just<Result>(Result.SendToEmailSuccess(command.pass), Result.SendToEmailFinished()))
            .onErrorReturn { Result.SendToEmailError(it, command.pass) }
            .startWith(Result.SendToEmailInProgress(command.pass))
    }

    /**
     * A null field means no action of that kind has started, or its last one has finished.
     */
    data class State(
        val contentState: LceState<Unit>? = null,
        val checkInCancelState: LceState<BoardingPass>? = null,
        val sendToEmailState: LceState<BoardingPass>? = null
    )

    sealed class Request {
        data class Refresh(val clearCache: Boolean) : Request()
        data class CancelCheckIn(val pass: BoardingPass) : Request()
        data class SendToEmail(val email: String, val pass: BoardingPass) : Request()
    }

    /**
     * Every Result except the PassList ones carries the pass it concerns, so the Loading, Content
     * and Error states can say which pass they refer to.
     */
    sealed class Result {
        class PassListFetching : Result()
        class PassListFetched : Result()
        data class PassListError(val error: Throwable) : Result()

        data class CheckInCancelInProgress(val pass: BoardingPass) : Result()
        data class CheckInCancelSuccess(val pass: BoardingPass) : Result()
        data class CheckInCancelError(val error: Throwable, val pass: BoardingPass) : Result()
        class CheckInCancelFinished : Result()

        data class SendToEmailInProgress(val pass: BoardingPass) : Result()
        data class SendToEmailSuccess(val pass: BoardingPass) : Result()
        data class SendToEmailError(val error: Throwable, val pass: BoardingPass) : Result()
        class SendToEmailFinished : Result()
    }
}
