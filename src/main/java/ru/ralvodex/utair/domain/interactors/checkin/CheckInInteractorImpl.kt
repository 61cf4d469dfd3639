/*
 * Runs passenger check-in as RxJava chains and reports each stage as a CheckInProcessEvent on one
 * replaying relay, which callers watch through stateChanges. A check-in either finishes directly,
 * or continues by preparing order-service data. When that preparation succeeds,
 * ReadyForOrderServiceFlow is emitted, and the caller is expected to run the service flow and then
 * call continueAfterServiceFlowFinish. That call may run a second, scan-mode check-in when seats
 * need it. Every check-in goes through performCheckIn, which also emails boarding passes once per
 * repository flag. Segments, passengers, selected seats, the order descriptor and the contact
 * email are all read from checkInDataRepository.
 */
package ru.ralvodex.utair.domain.interactors.checkin

import android.annotation.SuppressLint

import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import ru.ralvodex.utair.domain.interactors.checkin.analytics.checkin.CheckInProcessAnalyticsInteractor
import ru.ralvodex.utair.domain.interactors.checkin.util.createPassListGetSegments
import ru.ralvodex.utair.domain.models.checkin.CheckInResult
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository
import ru.ralvodex.utair.domain.repositories.checkin.CheckInRepository
import ru.ralvodex.utair.domain.repositories.checkin.OrderServiceDataRepository
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository

import timber.log.Timber

class CheckInInteractorImpl(
    private val checkInAnalyticsInteractor: CheckInProcessAnalyticsInteractor,
    private val checkInDataRepository: CheckInDataRepository,
    orderServiceDataRepository: OrderServiceDataRepository,
    private val checkInRepository: CheckInRepository,
    private val boardingPassRepository: BoardingPassRepository,
    orderRepository: OrderRepository,
    sessionRepository: AuthSessionRepository
) : CheckInInteractor {
    /**
     * Starts at Idle and replays the latest event to each new subscriber; toSerialized lets the Rx
     * callbacks below call accept from any thread.
     */
    private val stateEvents = BehaviorRelay.createDefault<CheckInProcessEvent>(CheckInProcessEvent.Idle()).toSerialized()

    /**
     * Shares checkInDataRepository with this class, so the order descriptor it prepares is the one
     * this class stores and reads back.
     */
    private val orderServicesHelper = CheckInServicesHelper(checkInDataRepository, orderServiceDataRepository,
        orderRepository, sessionRepository)

    /**
     * The subscription is not kept, so the chain runs to its end and reports only through
     * stateEvents.
     */
    @SuppressLint("CheckResult")
    override fun startCheckInWithoutServices(passengerUids: List<String>, segmentIds: List<String>) {
        Completable
            .fromAction {
                val segments = checkInDataRepository.getSegments()
                stateEvents.accept(CheckInProcessEvent.InProgress(segments.map { it.flightNumberFull }))
            }
            .andThen(
                Single.defer {
                    // Defer builds the check-in Single only after InProgress is emitted, not while
                    // the chain is assembled; here any web-selected seat is removed, unlike the
                    // service flow.
                    performCheckIn(passengerUids, segmentIds, isScanMode = false, removeWebSelectedSeat = true)
                }
            )
            .subscribe({ checkInResult ->
                if (checkInResult.hasCheckedPassenger) {
                    checkInAnalyticsInteractor.logAnalyticsFreeCheckInResult(true)
                    stateEvents.accept(CheckInProcessEvent.Success())
                } else {
                    checkInAnalyticsInteractor.logAnalyticsFreeCheckInResult(false)
                    // A call that succeeds but checks nobody in is still reported as an error
                    // event.
                    stateEvents.accept(CheckInProcessEvent.CheckInError(RuntimeException("no passenger was checked in")))
                }
            }, { error ->
                checkInAnalyticsInteractor.logAnalyticsFreeCheckInResult(false)
                stateEvents.accept(CheckInProcessEvent.CheckInError(error))
            })
    }

    @SuppressLint("CheckResult")
    override fun startCheckInWithServiceFlow(
        passengerUids: List<String>,
        segmentIds: List<String>
    ) {
        Completable
            .fromAction {
                val segments = checkInDataRepository.getSegments()
                stateEvents.accept(CheckInProcessEvent.InProgress(segments.map { it.flightNumberFull }))
            }
            .andThen(
                Single.defer {
                    performCheckIn(passengerUids, segmentIds, isScanMode = false)
                }
            )
            .flatMapMaybe { checkInResult ->

                val descriptor = checkInDataRepository.getOrderDescriptor()

                 // Service data is prepared even when nobody was checked in; the result decides
                 // the event in subscribe.
                 orderServicesHelper
                    .prepareOrderServiceData(descriptor)
                    .map { servicesOrderDescriptor ->
                        checkInDataRepository.setOrderDescriptor(servicesOrderDescriptor.id)
                        // The prepared descriptor id replaces the stored one, so later reads of
                        // getOrderDescriptor see the services order.
                        ServiceInitState(serviceInitSuccessful = true, orderDescriptor = servicesOrderDescriptor.id)
                    }
                    .onErrorReturn { e ->
                        Timber.e(e, "failed to prepare order service data")
                        // A preparation failure is absorbed here and falls to the non-service
                        // branch, so it never reaches the error callback below.
                        ServiceInitState(serviceInitSuccessful = false, orderDescriptor = descriptor)
                    }
                    .map { CheckInState(checkInResult, it) }
                    .doOnSuccess { Timber.d("check-in service init state: $it") }
                    .defaultIfEmpty(CheckInState(checkInResult, null))
            }
            .subscribe({ (checkInResult, state) ->
                if (state?.serviceInitSuccessful == true) {
                    // The non-null assertion relies on the success branch above always filling
                    // orderDescriptor.
                    stateEvents.accept(CheckInProcessEvent.ReadyForOrderServiceFlow(checkInResult, state.orderDescriptor!!))
                } else {
                    // Reached when preparation failed or produced nothing; the outcome then
                    // depends only on whether a passenger was checked in.
                    proceedWithDataReceivedErrorOrSuccess(checkInResult.hasCheckedPassenger)
                }
                if (checkInResult.hasCheckedPassenger) {
                    checkInAnalyticsInteractor.logAnalyticsFreeCheckInResult(true)
                }

            }, { error ->
                checkInAnalyticsInteractor.logAnalyticsFreeCheckInResult(false)
                // Only failures of the segment read, the check-in call or the descriptor read
                // arrive here.
                stateEvents.accept(CheckInProcessEvent.CheckInError(error))
            })
    }

    override fun continueAfterServiceFlowFinish(
        passengerUids: List<String>,
        segmentIds: List<String>,
        checkInResult: CheckInResult,
        orderDescriptor: OrderDescriptor
    ) {
        val orderServiceFlowSuccessful = orderServicesHelper.isOrderServiceFlowSuccessful(orderDescriptor.orderId)

        // Skipped is tested before success, so a skipped flow ends like a service-data failure
        // even if it also reports success.
        when {
            orderServicesHelper.isOrderServiceFlowSkipped(orderDescriptor.orderId) -> {
                proceedWithDataReceivedErrorOrSuccess(checkInResult.hasCheckedPassenger)
            }
            orderServiceFlowSuccessful -> {

                if (isFollowUpCheckInRequired(passengerUids, segmentIds)) {
                    stateEvents.accept(CheckInProcessEvent.InProgressAfterServiceFlow())

                    // The third argument turns on scan mode for this second check-in.
                    performCheckIn(passengerUids, segmentIds, true)
                        .subscribe({
                            // The CheckInResult is not inspected here; any successful response
                            // ends the flow.
                            checkInAnalyticsInteractor.logAnalyticsPaidCheckInResult(true)
                            stateEvents.accept(CheckInProcessEvent.Success()) // complete check in flow
                        }, { error ->
                            checkInAnalyticsInteractor.logAnalyticsPaidCheckInResult(false)
                            stateEvents.accept(CheckInProcessEvent.CheckInError(error))
                        })
                } else {
                    stateEvents.accept(CheckInProcessEvent.Success()) // complete check in flow
                }
            }
            else -> {
                // Neither skipped nor successful, for example a failed or unfinished order service
                // flow.
                stateEvents.accept(
                    CheckInProcessEvent.ServiceFlowError(RuntimeException("order service flow failed")))
            }
        }
    }

    /**
     * Example with passengers A and B on one segment: A prepaid and B free gives false; A prepaid
     * and B paid gives true; A paid and B paid gives true. Empty segmentIds gives false.
     */
    private fun isFollowUpCheckInRequired(passengerUids: List<String>, segmentIds: List<String>): Boolean =
        !haveOnlyFreeAndPrepaidSeats(passengerUids, segmentIds)
            && havePrepaidOrPurchasedSeats(passengerUids, segmentIds)

    /**
     * Returns true only when every selected passenger on every segment has a prepaid seat or a
     * selected seat priced at 0 or less, and at least one passenger has a prepaid seat.
     */
    private fun haveOnlyFreeAndPrepaidSeats(passengerUids: List<String>, segmentIds: List<String>): Boolean {
        var havePrepaiedSeats = false
        for (segmentId in segmentIds) {
            // Passengers without an entry here count as price 0, so they are treated as free.
            val selectedSeats = checkInDataRepository.getSelectedSeats(segmentId)
            val passengers = checkInDataRepository.getPassengers(segmentId)
                ?.filter { it.uid in passengerUids }.orEmpty()

            val notAllSeatsArePrepaidOrFree = !passengers.all { passenger ->
                passenger.hasPrepaidSeat || (selectedSeats[passenger.uid]?.price ?: 0f) <= 0f
            }

            if (notAllSeatsArePrepaidOrFree) {
                // some passenger has a paid seat that is not prepaid -> return false immediately
                return false
            } else {
                // Tracks prepaid seats across segments; the loop continues so that a later segment
                // can still return false.
                if (passengers.any { it.hasPrepaidSeat }) {
                    havePrepaiedSeats = true
                }
            }
        }

        Timber.d("have only free and prepaid seats: $havePrepaiedSeats")
        // False for empty segmentIds or when every seat is free and none is prepaid.
        return havePrepaiedSeats
    }

    private fun havePrepaidOrPurchasedSeats(passengerUids: List<String>, segmentIds: List<String>): Boolean {

        // Any stops at the first matching segment. Example: A with a free seat and B with a seat
        // priced 500 gives true; two free, non-prepaid seats give false.
        return segmentIds
            .any { segmentId ->
                val passengers = checkInDataRepository.getPassengers(segmentId)
                    ?.filter { it.uid in passengerUids }.orEmpty()

                val selectedSeats = checkInDataRepository.getSelectedSeats(segmentId)

                val someoneHasPrepaidTicketOrSelectedPaidSeat = passengers.any { passenger ->
                    passenger.hasPrepaidSeat || (selectedSeats[passenger.uid]?.price ?: 0f) > 0f
                }
                someoneHasPrepaidTicketOrSelectedPaidSeat
            }
            .also { Timber.d("have prepaid or purchased seats: $it") }
    }

    private fun performCheckIn(
        passengerUids: List<String>,
        segmentIds: List<String>,
        isScanMode: Boolean,
        removeWebSelectedSeat: Boolean = false
    ): Single<CheckInResult> {
        // The email step runs only after the check-in response and never fails, so the result
        // passes through unless getCheckInResult itself fails.
        return checkInRepository
            .getCheckInResult(passengerUids, segmentIds, isScanMode, removeWebSelectedSeat)
            .flatMap { result ->
                sendBoardingPassesByEmailIfNeeded(passengerUids, segmentIds, result.hasCheckedPassenger)
                    .toSingleDefault(result)
            }
    }

    private fun sendBoardingPassesByEmailIfNeeded(
        passengerUids: List<String>,
        segmentIds: List<String>,
        hasCheckedPassenger: Boolean
    ): Completable {

        // Sending happens at most once per flag, only after someone is checked in, and only when a
        // contact email exists.
        return if (!checkInDataRepository.isBoardingPassEmailSendPerformed()
                   && hasCheckedPassenger
                   && checkInDataRepository.getContactEmail() != null
        ) {

            val segmentsToSendPasses =
                createPassListGetSegments(checkInDataRepository, segmentIds, passengerUids)

            // Maps each segment id to its passengers; if a segment id repeats, the last entry
            // wins.
            val passengersMap = segmentsToSendPasses
                .associateBy(
                    { it.id },
                    { it.passengers }
                )

            // The flag is set only on completion, before onErrorComplete, so a failed send is
            // tried again on the next check-in.
            boardingPassRepository
                .sendToEmail(checkInDataRepository.getContactEmail()!!, passengersMap)
                .doOnError { error -> Timber.e(error, "failed to send boarding passes to email!") }
                .doOnComplete { checkInDataRepository.setBoardingPassEmailSendPerformed(true) }
                .onErrorComplete()
        } else Completable.complete()
    }

    /**
     * Callers pass hasCheckedPassenger here, so a check-in that succeeded still ends as Success
     * after a service-data failure.
     */
    private fun proceedWithDataReceivedErrorOrSuccess(orderServiceDataReceivedSuccessfully: Boolean) {
        if (orderServiceDataReceivedSuccessfully) {
            stateEvents.accept(CheckInProcessEvent.Success())
        } else {
            stateEvents.accept(
                CheckInProcessEvent.ServicesReceivingFailed(RuntimeException("order service data receive failed")))
        }
    }

    override fun stateChanges(): Observable<CheckInProcessEvent> {
        // Consecutive events that compare equal are dropped, so repeated accepts of an equal event
        // reach subscribers once.
        return stateEvents.distinctUntilChanged()
    }
}
