package ru.ralvodex.utair.domain.interactors.checkin

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.checkin.CheckInResult
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

/**
 * Neither start method returns a result. Progress, errors, the hand-off to service selection and
 * payment requests all arrive only through stateChanges, so callers must subscribe there to see
 * the outcome of any call.
 */
interface CheckInInteractor {

    /**
     * Checks in the provided list of tickets.
     *
     * Does not initiate service selection flow.
     */
    fun startCheckInWithoutServices(
        flightNumbers: List<String>,
        ticketNumbers: List<String>
    )

    /**
     * Checks in the provided list of tickets.
     *
     * After check-in successfully completes, initiates service selection flow.
     *
     * Can be used in combination with [continueAfterServiceFlowFinish].
     */
    fun startCheckInWithServiceFlow(
        flightNumbers: List<String>,
        ticketNumbers: List<String>
    )

    /**
     * Observe current check-in state
     */
    fun stateChanges(): Observable<CheckInProcessEvent>

    /**
     * Continue the flow after the service selection flow finishes.
     *
     * @param checkInResult     result of check-in
     * @param orderDescriptor   descriptor of the order
     */
    fun continueAfterServiceFlowFinish(
        flightNumbers: List<String>,
        ticketNumbers: List<String>,
        checkInResult: CheckInResult,
        orderDescriptor: OrderDescriptor
    )
}
