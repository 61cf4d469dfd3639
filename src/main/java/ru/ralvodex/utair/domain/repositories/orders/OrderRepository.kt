/*
 * Declares access to a user's orders: refreshing them, fetching by descriptor, observing current
 * and archived lists with an archived count, and looking up, stubbing or deleting single orders.
 * Methods taking a nullable userId accept null; how a null user is treated is up to the
 * implementation.
 */
package ru.ralvodex.utair.domain.repositories.orders

import com.gojuno.koptional.Optional
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.orders.Order
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderStub

interface OrderRepository {

    fun updateOrders(userId: String?): Completable

    fun fetchOrders(userId: String?, orderDescriptors: List<OrderDescriptor>): Single<List<Order>>

    /**
     * The trigger defaults to null, so callers may omit it here and in the two archived streams
     * below.
     */
    fun ordersLive(userId: String?, invalidationTrigger: Observable<*>? = null): Observable<List<Order>>

    fun archivedOrdersLive(userId: String?, invalidationTrigger: Observable<*>? = null): Observable<List<Order>>

    fun archivedOrdersCountLive(userId: String?, invalidationTrigger: Observable<*>? = null): Observable<Int>

    fun getItinerarySendResult(orderDescriptor: OrderDescriptor, email: String): Completable

    /**
     * Returns synchronously with a nullable result, unlike getByOrderId, which wraps a possibly
     * absent order in a Single of Optional.
     */
    fun getByBoardingPass(boardingPass: BoardingPass): Order?

    fun getByOrderId(rloc: String): Single<Optional<Order>>

    fun clearCache(userId: String?)

    fun deleteByOrderId(rloc: String): Completable

    /**
     * Stores a stub in the user's orders before the full order is available.
     */
    fun insertOrderStub(userId: String?, orderStub: OrderStub): Completable
}
