/*
 * Turns booking outcomes from a web socket and from an in-process relay into user-facing messages,
 * and keeps stored preauthorized orders in step. Both sources are merged into one stream and each
 * status is routed by type. On success the order is refetched and its preauthorized record
 * deleted. On failure the record is marked Failed, and on refund it is deleted. Request timers
 * kept in a shared map under authOrderId are stopped on success or refund and restarted on
 * failure.
 */
package ru.ralvodex.utair.domain.interactors.asyncbooking

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import ru.ralvodex.utair.domain.models.asyncbooking.BookingStatus
import ru.ralvodex.utair.domain.models.asyncbooking.BookingStatusMessage
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderStatus
import ru.ralvodex.utair.domain.repositories.asyncbooking.BookingStatusRepository
import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import ru.ralvodex.utair.domain.repositories.orders.PreauthorizedOrderRepository

class BookingStatusInteractorImpl(
    private val bookingStatusRepository: BookingStatusRepository,
    private val ordersRepository: OrderRepository,
    private val preauthorizedOrderRepository: PreauthorizedOrderRepository,
    private val sessionRepository: AuthSessionRepository
) : BookingStatusInteractor {


    /**
     * Map of timers keyed by authOrderId; the concurrent map permits lookups and removals from
     * whichever thread delivers a status.
     */
    private val requestTimers = ConcurrentHashMap<String, BookingStatusRequestTimer>(2)
    /**
     * Statuses accepted here join the socket statuses in bookingStatus(); a relay never emits
     * error or completion.
     */
    private val bookingStatusFromRequest = PublishRelay.create<BookingStatus>()
    
    init {
        // The socket subscription starts when the interactor is constructed, whether or not
        // bookingStatus() is ever collected.
        bookingStatusRepository.subscribeOnWebSocketEvents().subscribe()
    }

    override fun bookingStatus(): Observable<BookingStatusMessage> {
        val fromSocket = Observable.merge(
            bookingStatusRepository.bookingSuccess(),
            bookingStatusRepository.bookingFail(),
            bookingStatusRepository.moneyRefunded()
        )

        val fromPreauthorizedOrders = bookingStatusFromRequest

        // An error reaching this chain is replaced by UnknownError, after which the stream
        // completes.
        return fromSocket
            .mergeWith(fromPreauthorizedOrders)
            .distinctUntilChanged()
            .flatMap { status ->
                when (status) {
                    is BookingStatus.BookingSuccess -> {
                        val requestTimer = requestTimers[status.authOrderId]
                        requestTimer?.stop()
                        requestTimers.remove(status.authOrderId)
                        fetchingOrdersMessages(status)
                    }
                    is BookingStatus.BookingFail -> {
                        val requestTimer = requestTimers[status.authOrderId]
                        // A failure keeps its timer and restarts it instead of removing it, then
                        // emits the failure message at once.
                        requestTimer?.restart()
                        onBookingFailReceived(status)
                        Observable.just(BookingStatusMessage.BookingFail(status.message))
                    }
                    is BookingStatus.MoneyRefunded -> {
                        val requestTimer = requestTimers[status.authOrderId]
                        requestTimer?.stop()
                        requestTimers.remove(status.authOrderId)
                        onMoneyRefundedReceived(status)
                        Observable.just(BookingStatusMessage.MoneyRefunded(status.message))
                    }
                }
            }
            .onErrorReturnItem(BookingStatusMessage.UnknownError)
    }

    private fun fetchingOrdersMessages(status: BookingStatus.BookingSuccess): Observable<BookingStatusMessage> {
        val order = OrderDescriptor(
            status.orderId,
            status.rloc,
            status.lastName
        )
        val userId = sessionRepository.getLoggedInUserId()
        // The cache is cleared before fetching only this order's descriptor. The preauthorized
        // record is deleted only after the fetch succeeds, and a fetch error becomes
        // FetchOrderFailed without ending the outer stream.
        ordersRepository.clearCache(userId)
        return ordersRepository.fetchOrders(userId, listOf(order))
            .doOnSuccess { preauthorizedOrderRepository.deleteById(status.authOrderId).subscribe() }
            .toObservable()
            .flatMap {
                Observable.just<BookingStatusMessage>(BookingStatusMessage.BookingSuccess(status.message))
            }
            .onErrorReturn { BookingStatusMessage.FetchOrderFailed }
    }

    private fun onBookingFailReceived(fail: BookingStatus.BookingFail) {
        preauthorizedOrderRepository
            .updateStatus(fail.authOrderId, PreauthorizedOrderStatus.Failed, fail.message)
            .subscribe()
    }

    private fun onMoneyRefundedReceived(refunded: BookingStatus.MoneyRefunded) {
        preauthorizedOrderRepository
            .deleteById(refunded.authOrderId)
            .subscribe()
    }

    /**
     * Both fields are lateinit and must be assigned before restart or stop is called; stop
     * disposes only a subscription not yet disposed.
     */
    private inner class BookingStatusRequestTimer {
        private lateinit var restarts: PublishRelay<Unit>
        private lateinit var subscription: Disposable

        fun restart() {
            restarts.accept(Unit)
        }

        fun stop() {
            if (!subscription.isDisposed) {
                subscription.dispose()
            }
        }
    }
}
