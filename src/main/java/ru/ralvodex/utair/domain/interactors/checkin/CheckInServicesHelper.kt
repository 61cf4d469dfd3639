/*
 * Bridges check-in and the order service flow. It fetches the order for a descriptor and, when the
 * order allows service purchase, copies the seats chosen during check-in into the order-service
 * repository as the initial seat selection. To do that it translates check-in segment ids and
 * passenger UIDs into the order's ids. The repositories are read synchronously inside the Rx
 * chain. The two `isOrderServiceFlow*` methods later read back the stored flow result for the same
 * order id.
 */
package ru.ralvodex.utair.domain.interactors.checkin

import io.reactivex.Maybe
import ru.ralvodex.utair.core.util.checkBackgroundThread
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.orders.Order
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository
import ru.ralvodex.utair.domain.repositories.checkin.OrderServiceDataRepository
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import timber.log.Timber

/**
 * Performs actions needed to keep the seat selection state
 * while moving user between the check-in and service selection flows.
 */
class CheckInServicesHelper(
    private val checkInDataRepository: CheckInDataRepository,
    private val orderServiceDataRepository: OrderServiceDataRepository,
    private val orderRepository: OrderRepository,
    private val sessionRepository: AuthSessionRepository
) {

    /**
     * Emits the first fetched order only if the list is non-empty and its service purchase is not
     * disabled; otherwise it completes empty after logging. Seat initialization runs in
     * `doOnSuccess`, so any mapping exception thrown there surfaces as an error of the returned
     * `Maybe`.
     */
    fun prepareOrderServiceData(orderDescriptor: OrderDescriptor): Maybe<Order> {
        return orderRepository.fetchOrders(
                sessionRepository.getLoggedInUserId(),
                listOf(orderDescriptor)
            )
            .filter { it.isNotEmpty() && !it.first().isServicePurchaseDisabled }
            .map { orders -> orders.first() }
            .doOnSuccess { order ->
                initializeSeatSelectionAsService(order)
            }
            .doOnComplete {
                Timber.d("skipping order services in check-in: fetched empty list or sell disabled for order=$orderDescriptor")
            }
    }

    private fun initializeSeatSelectionAsService(order: Order) {
        checkBackgroundThread()

        val passengerIdMapping = preparePassengerIdMapping(order)
        val segmentIdMapping = prepareSegmentIdMapping(order)
        // Non-prepaid seats are later filtered to paid ones, so free seats chosen at check-in are
        // not carried into the service flow as services.
        val serviceFreeSeats = getSeats(segmentIdMapping, passengerIdMapping, prepaid = false)
        val prepaidSeats = getSeats(segmentIdMapping, passengerIdMapping, prepaid = true)

        orderServiceDataRepository.saveSeatInitialSelection(
            order.id.orderId,
            serviceFreeSeats,
            prepaidSeats
        )
    }

    /**
     * Builds a map from service segment id to a map from order passenger id to seat. Check-in ids
     * are translated through the two mappings, and a missing mapping throws
     * `IllegalStateException`.
     */
    private fun getSeats(
        segmentMapping: Map<String, String>,
        passengerMapping: Map<String, String>,
        prepaid: Boolean
    ): Map<String, Map<String, SeatPosition>> {
        val seats = checkInDataRepository
            .getSegments()
            .map { it.id }
            .map { segId ->

                val serviceSegId = segmentMapping[segId]
                    ?: throw IllegalStateException("didn't find segment mapping for segmentId $segId")

                val segSeats = if (prepaid) {
                    checkInDataRepository.getPrepaidSeats(segId)
                } else {
                    checkInDataRepository.getSelectedSeats(segId)
                }

                val segPassengers = checkInDataRepository.getPassengers(segId)
                // Prepaid seats are all kept; selected seats only if priced. Example: selected
                // {uidA: price 0, uidB: price 500} gives only uidB.
                val serviceFreeSeats = segSeats.filterValues { prepaid || it.price > 0 }

                val serviceSeats = serviceFreeSeats
                    .map { passengerUidSeatPair ->
                        val passengerId = passengerMapping[passengerUidSeatPair.key]
                            ?: throw IllegalStateException("didn't find passenger mapping for passenger id ${passengerUidSeatPair.key}")
                        passengerId to passengerUidSeatPair.value
                    }
                    .toMap()

                serviceSegId to serviceSeats
            }
            .toMap()
            .filterValues { it.isNotEmpty() }
        return seats
    }

    /**
     * @return [Map]: (passenger UID) -> (OrderPassenger model id)
     */
    private fun preparePassengerIdMapping(order: Order): Map<String, String> {
        // The passenger list comes only from the first check-in segment. `first()` throws
        // `NoSuchElementException` when there are no segments.
        val firstCheckInSegment = checkInDataRepository.getSegments().first()
        val checkInPassengers = checkInDataRepository
            .getPassengers(firstCheckInSegment.id)
            ?: throw IllegalStateException("failed to find passengers for segment $firstCheckInSegment")

        val orderPassengers = order.passengers

        // map passenger UID from check-in flow to corresponding OrderPassenger model id,
        // matching passengers by ticket number
        val passengerIdMapping = checkInPassengers.map { checkInPassenger ->
            val passengerUid = checkInPassenger.uid
            // Matching is by ticket number. The first order passenger with an equal ticket number
            // wins, and no match throws.
            val orderPassengerId = orderPassengers
                .find { checkInPassenger.ticketNumber == it.ticketNumber }
                ?.passengerId
                ?: throw IllegalStateException("failed to find booking passenger " +
                    "matching checkin passenger ${checkInPassenger.uid}")
            passengerUid to orderPassengerId
        }.toMap()

        return passengerIdMapping
    }

    // map segment ID from check-in flow to corresponding
    // service segment ID of the order
    private fun prepareSegmentIdMapping(order: Order): Map<String, String> {
        val checkInSegments = checkInDataRepository.getSegments()
        val orderSegments = order.segments

        // check-in segments are matched with order segments by flight number
        val segmentIdMapping = checkInSegments.map { checkInSeg ->
            val matchingOrderSegment = orderSegments
                .find { it.flightNumber == checkInSeg.flightNumber }
                ?: throw RuntimeException("failed to map checkin segment ${checkInSeg.id}, ${checkInSeg.flightNumberFull} to order segment")

            // generating serviceSegmentId with segment order
            val serviceSegmentId = ServiceSegment(
                orderSegments.indexOf(matchingOrderSegment),
                matchingOrderSegment
            ).serviceSegmentId

            checkInSeg.id to serviceSegmentId
        }.toMap()

        return segmentIdMapping
    }

    fun isOrderServiceFlowSuccessful(orderId: String): Boolean {
        val flowResult = orderServiceDataRepository.getServiceFlowResult(orderId)
        // True only for `PaymentSuccess`. Every other result, or a null one, gives false.
        return flowResult == ServiceFlowResult.PaymentSuccess
    }

    fun isOrderServiceFlowSkipped(orderId: String): Boolean {
        val flowResult = orderServiceDataRepository.getServiceFlowResult(orderId)

        Timber.d("order service flow result is $flowResult")

        // Only these three results count as skipped. A result that is neither `PaymentSuccess` nor
        // one of these makes both methods return false.
        val isSkippedBasedOnResult = flowResult == ServiceFlowResult.ServiceListEmpty ||
            flowResult == ServiceFlowResult.ServiceListFetchFailed ||
            flowResult == ServiceFlowResult.ServiceSelectionEmpty

        return isSkippedBasedOnResult
    }
}
