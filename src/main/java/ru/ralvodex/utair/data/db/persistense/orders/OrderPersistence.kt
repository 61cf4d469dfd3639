/*
 * Declares the storage contract for saved orders, their passengers and their segments. Most reads
 * come in two forms: a guest form and a form scoped by userId. Methods that return Observable give
 * a stream of results, while the rest return their result directly to the caller. Writes can
 * insert or replace whole orders, delete orders by id, by id prefix or all at once, and attach a
 * user id to existing orders.
 */
package ru.ralvodex.utair.data.db.persistense.orders

import io.reactivex.Observable
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.data.db.models.orders.OrderDescriptorDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderFullDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderPassengerDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderSegmentDbModel

interface OrderPersistence {

    fun countGuestOrdersBeforeDateLive(date: LocalDateTime): Observable<Int>

    fun countUserOrdersBeforeDateLive(userId: String, date: LocalDateTime): Observable<Int>

    fun selectGuestOrdersAfterDateLive(date: LocalDateTime): Observable<List<OrderFullDbModel>>

    fun selectUserOrdersAfterDateLive(userId: String, date: LocalDateTime): Observable<List<OrderFullDbModel>>

    fun selectGuestOrdersBeforeDateLive(date: LocalDateTime): Observable<List<OrderFullDbModel>>

    fun selectUserOrdersBeforeDateLive(userId: String, date: LocalDateTime): Observable<List<OrderFullDbModel>>

    /**
     * Returns a plain list rather than a stream, so the caller gets one result per call.
     */
    fun selectGuestOrderDescriptorsAfterDate(date: LocalDateTime): List<OrderDescriptorDbModel>

    fun selectUserOrderDescriptorsAfterDate(userId: String, date: LocalDateTime): List<OrderDescriptorDbModel>

    /**
     * Each of the three single-order lookups returns null when no order matches.
     */
    fun selectOrderById(orderId: String): OrderFullDbModel?

    fun selectOrderByRloc(rloc: String): OrderFullDbModel?

    fun selectOrderByTicketNumber(ticketNumber: String): OrderFullDbModel?

    fun selectPassengerById(passengerId: String, orderId: String): OrderPassengerDbModel?

    fun selectOrderSegments(orderId: String): List<OrderSegmentDbModel>

    fun selectAllOrderIds(): List<String>

    fun selectAllGuestTicketNumbers(): List<String>

    fun selectAllUserTicketNumbers(userId: String): List<String>

    fun selectAllTicketNumbersBeforeDate(date: LocalDateTime): List<String>

    fun insertOrReplaceOrders(orders: List<OrderFullDbModel>)

    fun deleteAllOrdersData()

    fun deleteGuestOrdersWithIdPrefix(prefix: String)

    fun deleteUserOrdersWithIdPrefix(userId: String, prefix: String)

    fun setUserIdForOrders(userId: String, orderIds: List<String>)

    fun deleteByOrderId(orderId: String)
}
