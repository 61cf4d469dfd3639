/*
 * Contract for the user's order list: live streams expose current orders, preauthorized orders and
 * an archived count, while the methods returning Unit only request changes. Their progress and
 * errors are meant to be observed through stateEvents, as UserOrderEvent values, rather than
 * returned to the caller.
 */
package ru.ralvodex.utair.domain.interactors.orders

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.orders.Order
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderStub
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrder

/**
 * Order list with all the necessary stuff.
 */
interface UserOrdersInteractor {
    fun orderListLive(): Observable<List<Order>>
    fun preauthOrderListLive(): Observable<List<PreauthorizedOrder>>
    fun archivedOrdersCountLive(): Observable<Int>
    fun refresh()
    fun addNewOrder(orderStub: OrderStub, needsPaymentPostProcessing: Boolean)
    fun deletePreauthorizedOrder(authOrderId: String)
    fun deleteOrderById(orderId: String)
    fun markOrderForPaymentPostProcessing(orderDescriptor: OrderDescriptor)
    fun sendItinerary(orderDescriptor: OrderDescriptor, email: String)
    fun stateEvents(): Observable<UserOrderEvent>
}
