/*
 * Stores and reads airline orders together with their segments, passengers, tariff services and
 * service complects, using SQLDelight-generated queries and statements run through a single
 * BriteDatabase. One-shot reads run on the readable database, and each matching order row is
 * expanded by createFullModel, which runs four child queries keyed by the order id. The "Live"
 * reads are BriteDatabase query observables that run their query again whenever a write through
 * the same BriteDatabase touches one of the query's tables. Writes pass the table name to
 * BriteDatabase, so those observables are notified. Multi-table writes run in one transaction, so
 * a failure part-way leaves nothing changed. insertOrReplaceOrders keeps a stored guest flag set
 * even when the incoming order has it cleared.
 */
package ru.ralvodex.utair.data.db.persistense.orders

import android.arch.persistence.db.SupportSQLiteDatabase

import com.squareup.sqlbrite3.BriteDatabase
import com.squareup.sqldelight.RowMapper

import io.reactivex.Observable

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.data.db.models.orders.OrderComplectDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderComplectDbSqlDelightModel
import ru.ralvodex.utair.data.db.models.orders.OrderDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderDbSqlDelightModel
import ru.ralvodex.utair.data.db.models.orders.OrderDescriptorDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderFullDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderPassengerDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderPassengerDbSqlDelightModel
import ru.ralvodex.utair.data.db.models.orders.OrderSegmentDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderSegmentDbSqlDelightModel
import ru.ralvodex.utair.data.db.models.orders.OrderTariffServiceDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderTariffServiceDbSqlDelightModel
import ru.ralvodex.utair.data.db.utils.executeDelightQuery

import timber.log.Timber

/**
 * Every read and write goes through briteDatabase. Writes are sent through its execute methods
 * with the affected table, rather than straight to the SQLite handle, so that live queries built
 * here with createQuery see the change.
 */
class OrderPersistenceImpl(private val briteDatabase: BriteDatabase) : OrderPersistence {

    override fun selectAllOrderIds(): List<String> {
        val query = OrderDbModel.FACTORY.select_all_ids()
        val mapper = OrderDbModel.FACTORY.select_all_idsMapper()

        return briteDatabase.readableDatabase.executeDelightQuery(query, mapper)
    }

    /**
     * Each order row maps to a list of ticket numbers. flatten joins those per-order lists into
     * one list, and the filter drops blank entries. For example, rows ["A","B"] and [""] give
     * ["A","B"]. Duplicates across orders are kept.
     */
    override fun selectAllUserTicketNumbers(userId: String): List<String> {
        val query = OrderDbModel.FACTORY.select_all_user_eticket_numbers(userId)
        val mapper = OrderDbModel.FACTORY.select_all_user_eticket_numbersMapper()

        return briteDatabase.readableDatabase.executeDelightQuery(query, mapper)
            .flatten()
            .filter { it.isNotEmpty() }
    }

    /**
     * Works like selectAllUserTicketNumbers, with no user filter: per-row lists are flattened and
     * empty strings removed.
     */
    override fun selectAllGuestTicketNumbers(): List<String> {
        val query = OrderDbModel.FACTORY.select_all_guest_eticket_numbers()
        val mapper = OrderDbModel.FACTORY.select_all_guest_eticket_numbersMapper()

        return briteDatabase.readableDatabase.executeDelightQuery(query, mapper)
            .flatten()
            .filter { it.isNotEmpty() }
    }

    /**
     * The date is bound into the query, and the result is flattened and blank-filtered in the same
     * way as the other ticket-number lookups.
     */
    override fun selectAllTicketNumbersBeforeDate(date: LocalDateTime): List<String> {
        val query = OrderDbModel.FACTORY.select_all_eticket_numbers_journey_end_time_before(date)
        val mapper = OrderDbModel.FACTORY.select_all_eticket_numbers_journey_end_time_beforeMapper()

        return briteDatabase.readableDatabase.executeDelightQuery(query, mapper)
            .flatten()
            .filter { it.isNotEmpty() }
    }

    /**
     * Uses the shared OrderDbModel.DESCRIPTOR_MAPPER rather than a factory mapper, so each row
     * becomes a lightweight descriptor and no child rows are loaded.
     */
    override fun selectUserOrderDescriptorsAfterDate(userId: String, date: LocalDateTime): List<OrderDescriptorDbModel> {
        val query = OrderDbModel.FACTORY.select_user_journey_end_time_after_or_equal_ids(date, userId)
        return briteDatabase.readableDatabase.executeDelightQuery(query, OrderDbModel.DESCRIPTOR_MAPPER)
    }

    override fun selectGuestOrderDescriptorsAfterDate(date: LocalDateTime): List<OrderDescriptorDbModel> {
        val query = OrderDbModel.FACTORY.select_guest_journey_end_time_after_or_equal_ids(date)
        return briteDatabase.readableDatabase.executeDelightQuery(query, OrderDbModel.DESCRIPTOR_MAPPER)
    }

    /**
     * Returns null when no passenger row matches. If several rows match, only the first one the
     * query yields is returned.
     */
    override fun selectPassengerById(orderId: String, passengerId: String): OrderPassengerDbModel? {
        val query = OrderPassengerDbModel.FACTORY.select_by_passenger_id(orderId, passengerId)
        val mapper = OrderPassengerDbModel.FACTORY.select_by_passenger_idMapper()

        val database = briteDatabase.readableDatabase
        return database.executeDelightQuery(query, mapper).firstOrNull()
    }

    /**
     * The observable emits a fresh list each time BriteDatabase reports a change to a table in
     * query.tables. Inside mapToList, each order row is turned into a full model by running four
     * child queries synchronously. An emission with N orders therefore costs 4N extra queries.
     */
    override fun selectUserOrdersAfterDateLive(userId: String, date: LocalDateTime): Observable<List<OrderFullDbModel>> {
        val query = OrderDbModel.FACTORY.select_user_journey_end_time_after_or_equal(date, userId)
        val mapper = OrderDbModel.FACTORY.select_user_journey_end_time_after_or_equalMapper()

        return briteDatabase.createQuery(query.tables, query)
                .mapToList {
                    // The readable database is fetched inside the mapping lambda, so the child
                    // queries run at emission time on whatever thread the observable is consumed
                    // on.
                    val database = briteDatabase.readableDatabase
                    val orderDbModel = mapper.map(it)
                    createFullModel(database, orderDbModel)
                }
    }

    override fun selectGuestOrdersAfterDateLive(date: LocalDateTime): Observable<List<OrderFullDbModel>> {
        val query = OrderDbModel.FACTORY.select_guest_journey_end_time_after_or_equal(date)
        val mapper = OrderDbModel.FACTORY.select_guest_journey_end_time_after_or_equalMapper()

        return briteDatabase.createQuery(query.tables, query)
            .mapToList {
                // Same per-row expansion as selectUserOrdersAfterDateLive. The only difference is
                // that the query has no user id parameter.
                val database = briteDatabase.readableDatabase
                val orderDbModel = mapper.map(it)
                createFullModel(database, orderDbModel)
            }
    }

    override fun selectGuestOrdersBeforeDateLive(date: LocalDateTime): Observable<List<OrderFullDbModel>> {
        val query = OrderDbModel.FACTORY.select_guest_journey_end_time_before(date)
        val mapper = OrderDbModel.FACTORY.select_guest_journey_end_time_beforeMapper()

        return briteDatabase.createQuery(query.tables, query)
            .mapToList {
                // Each row of the guest "before" query is mapped and then filled with its children
                // through createFullModel.
                val database = briteDatabase.readableDatabase
                val orderDbModel = mapper.map(it)
                createFullModel(database, orderDbModel)
            }
    }

    override fun selectUserOrdersBeforeDateLive(userId: String, date: LocalDateTime): Observable<List<OrderFullDbModel>> {
        val query = OrderDbModel.FACTORY.select_user_journey_end_time_before(date, userId)
        val mapper = OrderDbModel.FACTORY.select_user_journey_end_time_beforeMapper()

        return briteDatabase.createQuery(query.tables, query)
                .mapToList {
                    // Same per-row expansion as the other live order queries, here for a user's
                    // orders before the date.
                    val database = briteDatabase.readableDatabase
                    val orderDbModel = mapper.map(it)
                    createFullModel(database, orderDbModel)
                }
    }

    override fun selectOrderById(orderId: String): OrderFullDbModel? {
        val query = OrderDbModel.FACTORY.select_by_id(orderId)
        val mapper = OrderDbModel.FACTORY.select_by_idMapper()

        val database = briteDatabase.readableDatabase
        // The elvis return stops the method before any child query runs when no order has this id.
        val orderDbModel = database.executeDelightQuery(query, mapper).firstOrNull() ?: return null
        return createFullModel(briteDatabase.readableDatabase, orderDbModel)
    }

    override fun selectOrderByRloc(rloc: String): OrderFullDbModel? {
        val query = OrderDbModel.FACTORY.select_by_rloc(rloc)
        val mapper = OrderDbModel.FACTORY.select_by_rlocMapper()

        val database = briteDatabase.readableDatabase
        // Only the first row matching the rloc is expanded. Any other matching rows are ignored.
        val orderDbModel = database.executeDelightQuery(query, mapper).firstOrNull() ?: return null
        return createFullModel(briteDatabase.readableDatabase, orderDbModel)
    }

    override fun selectOrderByTicketNumber(ticketNumber: String): OrderFullDbModel? {
        // The number is wrapped in percent signs for a LIKE substring match. For example, "123"
        // becomes "%123%", which also matches a stored value such as "41234". The first matching
        // order is then returned.
        val query = OrderDbModel.FACTORY.select_by_ticket_number(listOf("%$ticketNumber%"))
        val mapper = OrderDbModel.FACTORY.select_by_ticket_numberMapper()

        val database = briteDatabase.readableDatabase
        val orderDbModel = database.executeDelightQuery(query, mapper).firstOrNull() ?: return null
        return createFullModel(briteDatabase.readableDatabase, orderDbModel)
    }

    /**
     * The count mapper yields a Long, which is narrowed to Int. mapToOne expects the COUNT query
     * to produce exactly one row per emission.
     */
    override fun countGuestOrdersBeforeDateLive(date: LocalDateTime): Observable<Int> {
        val query = OrderDbModel.FACTORY.count_guest_journey_end_time_before(date)
        val mapper = OrderDbModel.FACTORY.count_guest_journey_end_time_beforeMapper()

        return briteDatabase.createQuery(query.tables, query)
            .mapToOne { mapper.map(it).toInt() }
    }

    override fun countUserOrdersBeforeDateLive(userId: String, date: LocalDateTime): Observable<Int> {
        val query = OrderDbModel.FACTORY.count_user_journey_end_time_before(date, userId)
        val mapper = OrderDbModel.FACTORY.count_user_journey_end_time_beforeMapper()

        return briteDatabase.createQuery(query.tables, query)
            .mapToOne { mapper.map(it).toInt() }
    }

    /**
     * A null where-clause deletes every row of each table. markSuccessful is reached only if all
     * six deletes succeed. If any delete throws, closing the transaction without it rolls all of
     * them back.
     */
    override fun deleteAllOrdersData() {
        briteDatabase.newTransaction().use { transaction ->
            briteDatabase.delete("tickets", null)
            briteDatabase.delete("order_complects", null)
            briteDatabase.delete("order_passengers", null)
            briteDatabase.delete("order_segments", null)
            briteDatabase.delete("order_tariff_services", null)
            briteDatabase.delete("PreauthorizedOrder", null)
            transaction.markSuccessful()
        }
    }

    /**
     * Removes one order and its segments, services, complects and passengers as a single unit.
     * Each statement is bound to the same id before any of them runs.
     */
    override fun deleteByOrderId(orderId: String) {
        briteDatabase.newTransaction().use { transaction ->
            val delete_by_order_id = OrderDbSqlDelightModel.Delete_by_id(briteDatabase.writableDatabase)
            val delete_segments_by_order_id = OrderSegmentDbSqlDelightModel.Delete_by_order_id(briteDatabase.writableDatabase)
            val delete_services_by_order_id = OrderTariffServiceDbSqlDelightModel.Delete_by_order_id(briteDatabase.writableDatabase)
            val delete_complects_by_order_id = OrderComplectDbSqlDelightModel.Delete_by_order_id(briteDatabase.writableDatabase)
            val delete_passengers_by_order_id = OrderPassengerDbSqlDelightModel.Delete_by_order_id(briteDatabase.writableDatabase)

            delete_by_order_id.bind(orderId)
            delete_segments_by_order_id.bind(orderId)
            delete_services_by_order_id.bind(orderId)
            delete_complects_by_order_id.bind(orderId)
            delete_passengers_by_order_id.bind(orderId)

            // Each statement is executed with its own table, so observers of any of the five
            // tables are notified when the transaction ends.
            briteDatabase.executeUpdateDelete(delete_by_order_id.table, delete_by_order_id)
            briteDatabase.executeUpdateDelete(delete_segments_by_order_id.table, delete_segments_by_order_id)
            briteDatabase.executeUpdateDelete(delete_services_by_order_id.table, delete_services_by_order_id)
            briteDatabase.executeUpdateDelete(delete_complects_by_order_id.table, delete_complects_by_order_id)
            briteDatabase.executeUpdateDelete(delete_passengers_by_order_id.table, delete_passengers_by_order_id)

            transaction.markSuccessful()
        }
    }

    // statements are created once and reused for every order
    override fun insertOrReplaceOrders(orders: List<OrderFullDbModel>) {
        // An empty list returns before a transaction is opened and before any statements are
        // compiled.
        if (orders.isEmpty()) {
            return
        }
        briteDatabase.newTransaction().use { transaction ->

            val insertOrder = OrderDbSqlDelightModel.Insert_or_replace(briteDatabase.writableDatabase, OrderDbModel.FACTORY)
            val insertSegment = OrderSegmentDbSqlDelightModel.Insert_or_replace(briteDatabase.writableDatabase, OrderSegmentDbModel.FACTORY)
            val deleteServices = OrderTariffServiceDbSqlDelightModel.Delete_by_order_id(briteDatabase.writableDatabase)
            val deleteComplects = OrderComplectDbSqlDelightModel.Delete_by_order_id(briteDatabase.writableDatabase)
            val deletePassengers = OrderPassengerDbSqlDelightModel.Delete_by_order_id(briteDatabase.writableDatabase)
            val insertService = OrderTariffServiceDbSqlDelightModel.Insert_one(briteDatabase.writableDatabase)
            val insertComplet = OrderComplectDbSqlDelightModel.Insert_one(briteDatabase.writableDatabase, OrderComplectDbModel.FACTORY)
            val insertPassenger = OrderPassengerDbSqlDelightModel.Insert_one(briteDatabase.writableDatabase, OrderPassengerDbModel.FACTORY)
            // This mapper reads the stored guest flag for an order. It is created once, outside
            // the loop.
            val is_created_by_guest_mapper = OrderDbModel.FACTORY.is_created_by_guestMapper()
            orders.forEach { orderFullDbModel ->
                val order = orderFullDbModel.order
                // The stored flag is read before insertOrder replaces the row, because the lookup
                // would otherwise see the new value. The OR means a flag stored as true stays
                // true: stored true with incoming false gives true, and stored false with incoming
                // true gives true.
                val createdByGuest = briteDatabase.writableDatabase.isSavedAsCreatedByGuest(order.id, is_created_by_guest_mapper)
                    || order.isCreatedByGuest

                insertOrder.bind(
                    order.id,
                    order.tripType,
                    order.flightNumbers,
                    order.departureCityName,
                    order.arrivalCityName,
                    order.journeyStartTime,
                    order.journeyEndTime,
                    order.isEmpty,
                    order.bookingIdentifier,
                    order.passengerLastName,
                    order.currentSegmentId,
                    order.ticketNumbers,
                    order.isSuccessful,
                    order.failedStatusMessage,
                    order.standByNotificationDue,
                    order.standByTimesList,
                    order.userId,
                    createdByGuest,
                    order.rloc,
                    order.isServiceSellDisabled
                )
                // The insert is insert-or-replace, so an order already stored under this id is
                // overwritten as a whole row rather than duplicated.
                briteDatabase.executeInsert(insertOrder.table, insertOrder)

                // Segments go through the insert-or-replace statement, so a segment already stored
                // under the same key is overwritten in place.
                orderFullDbModel.segments.forEach { segment ->
                    insertSegment.bind(
                        segment.id,
                        segment.orderId,
                        segment.departurePortCode,
                        segment.departurePortName,
                        segment.departureCityCode,
                        segment.departureCityName,
                        segment.departureTime,
                        segment.arrivalPortCode,
                        segment.arrivalPortName,
                        segment.arrivalCityCode,
                        segment.arrivalCityName,
                        segment.arrivalTime,
                        segment.airCompanyCode,
                        segment.flightNumber,
                        segment.direction,
                        segment.internalId,
                        segment.checkInCloseTime,
                        segment.checkInIsOpen,
                        segment.flightTimeSeconds,
                        segment.isStandBySegment,
                        segment.standByGenericText
                    )
                    briteDatabase.executeInsert(insertSegment.table, insertSegment)
                }
                // Services use a plain insert, so the order's existing service rows are deleted
                // first. Afterwards the table holds exactly the services in the model, and an
                // update does not add a second copy of each one.
                deleteServices.bind(orderFullDbModel.order.id)
                briteDatabase.executeUpdateDelete(deleteServices.table, deleteServices)

                orderFullDbModel.tariffServices.forEach { service ->
                    insertService.bind(
                        service.orderId,
                        service.code,
                        service.name,
                        service.value,
                        service.status,
                        service.tariffCode,
                        service.tariffName,
                        service.tariffName2,
                        service.isForwardDirection,
                        service.fareCode
                    )
                    briteDatabase.executeInsert(insertService.table, insertService)
                }

                // Complects are cleared for this order before they are re-inserted, following the
                // same delete-then-insert pattern as services.
                deleteComplects.bind(orderFullDbModel.order.id)
                briteDatabase.executeUpdateDelete(deleteComplects.table, deleteComplects)

                orderFullDbModel.serviceComplects.forEach { complect ->
                    insertComplet.bind(
                        complect.orderId,
                        complect.orderRLoc,
                        complect.id,
                        complect.type,
                        complect.type2,
                        complect.rfisc,
                        complect.segmentId,
                        complect.maxCount,
                        complect.passengerId,
                        complect.priceRu,
                        complect.priceBeforeDiscount,
                        complect.discountPercent,
                        complect.discount,
                        complect.nameEn,
                        complect.nameRu,
                        complect.defaultApplicabilityPassengers,
                        complect.applicabilityPassengers,
                        complect.ingredients,
                        complect.imageFullPath,
                        complect.imagePreviewPath,
                        complect.sortOrder,
                        complect.freeText,
                        complect.serviceDescription,
                        complect.servicePrimaryDescription,
                        complect.serviceGroupCode,
                        complect.serviceGroupNameRu,
                        complect.insuranceDescription
                    )
                    briteDatabase.executeInsert(insertComplet.table, insertComplet)
                }

                // Passengers are cleared first as well. After this step, the passenger rows for
                // the order match orderFullDbModel.passengers exactly.
                deletePassengers.bind(orderFullDbModel.order.id)
                briteDatabase.executeUpdateDelete(deletePassengers.table, deletePassengers)

                orderFullDbModel.passengers.forEach { passenger ->
                    insertPassenger.bind(
                        passenger.orderId,
                        passenger.orderRLoc,
                        passenger.passengerId,
                        passenger.firstName,
                        passenger.lastName,
                        passenger.middleName,
                        passenger.birthday,
                        passenger.documentNumber,
                        passenger.documentCountryCode,
                        passenger.documentType,
                        passenger.ticketNumber,
                        passenger.ticketPassengerId
                    )

                    briteDatabase.executeInsert(insertPassenger.table, insertPassenger)
                }
            }
            // The transaction is marked successful only after every order has been written. An
            // exception for any order rolls back the whole batch.
            transaction.markSuccessful()
        }
    }

    /**
     * The trailing percent sign makes this a LIKE prefix match. For example, prefix "tmp" binds
     * "tmp%". The delete runs on its own, outside any transaction, and a debug line is logged only
     * when at least one row was removed.
     */
    override fun deleteGuestOrdersWithIdPrefix(prefix: String) {
        val deleteGuestOrdersWithIdPrefix = OrderDbSqlDelightModel.Delete_guest_with_id_prefix(briteDatabase.writableDatabase)
        deleteGuestOrdersWithIdPrefix.bind("$prefix%")
        val deletedCount = briteDatabase.executeUpdateDelete(deleteGuestOrdersWithIdPrefix.table, deleteGuestOrdersWithIdPrefix)

        if (deletedCount > 0) {
            Timber.d("deleted $deletedCount orders with prefix $prefix")
        }
    }

    override fun deleteUserOrdersWithIdPrefix(userId: String, prefix: String) {
        val deleteUserOrdersWithIdPrefix = OrderDbSqlDelightModel.Delete_user_with_id_prefix(briteDatabase.writableDatabase)
        // The bind order is the prefix pattern first and then the user id, matching the generated
        // statement's parameters.
        deleteUserOrdersWithIdPrefix.bind("$prefix%", userId)
        val deletedCount = briteDatabase.executeUpdateDelete(deleteUserOrdersWithIdPrefix.table, deleteUserOrdersWithIdPrefix)

        if (deletedCount > 0) {
            Timber.d("deleted $deletedCount orders with prefix $prefix")
        }
    }

    override fun setUserIdForOrders(userId: String, orderIds: List<String>) {
        // An empty list returns early, so no update is built with an empty id set.
        if (orderIds.isEmpty()) return
        val query = OrderDbModel.FACTORY.set_user_id(userId, orderIds.toTypedArray())

        // The arguments are the user id followed by the order ids, in that order, and this must
        // match the placeholders in query.sql. For example, ids ["a","b"] give the arguments
        // [userId, "a", "b"]. query.tables tells BriteDatabase which observers to notify.
        briteDatabase.executeAndTrigger(query.tables, query.sql, userId, *orderIds.toTypedArray())
    }

    /**
     * The public overload supplies the readable database and delegates to the private overload,
     * which createFullModel shares.
     */
    override fun selectOrderSegments(orderId: String): List<OrderSegmentDbModel> {
        val database = briteDatabase.readableDatabase
        return selectOrderSegments(database, orderId)
    }

    /**
     * Builds a full order from one order row and four separate queries keyed by order.id. All four
     * queries run on the database passed in, and a child list is empty when the order has no rows
     * of that kind.
     */
    private fun createFullModel(database: SupportSQLiteDatabase, order: OrderDbModel): OrderFullDbModel {
        return OrderFullDbModel(
                order = order,
                segments = selectOrderSegments(database, order.id),
                passengers = selectOrderPassengers(database, order.id),
                tariffServices = selectOrderTariffServices(database, order.id),
                serviceComplects = selectOrderServiceComplects(database, order.id)
        )
    }

    /**
     * Returns every segment row stored for the order id, through the factory's generated query and
     * mapper.
     */
    private fun selectOrderSegments(database: SupportSQLiteDatabase, orderId: String): List<OrderSegmentDbModel> {
        val query = OrderSegmentDbModel.FACTORY.select_by_order_id(orderId)
        val mapper = OrderSegmentDbModel.FACTORY.select_by_order_idMapper()
        return database.executeDelightQuery(query, mapper)
    }

    /**
     * Returns every passenger row stored for the order id.
     */
    private fun selectOrderPassengers(database: SupportSQLiteDatabase, orderId: String): List<OrderPassengerDbModel> {
        val query = OrderPassengerDbModel.FACTORY.select_by_order_id(orderId)
        val mapper = OrderPassengerDbModel.FACTORY.select_by_order_idMapper()
        return database.executeDelightQuery(query, mapper)
    }

    /**
     * Returns every tariff service row stored for the order id.
     */
    private fun selectOrderTariffServices(database: SupportSQLiteDatabase, orderId: String): List<OrderTariffServiceDbModel> {
        val query = OrderTariffServiceDbModel.FACTORY.select_by_order_id(orderId)
        val mapper = OrderTariffServiceDbModel.FACTORY.select_by_order_idMapper()
        return database.executeDelightQuery(query, mapper)
    }

    /**
     * Returns every service complect row stored for the order id.
     */
    private fun selectOrderServiceComplects(database: SupportSQLiteDatabase, orderId: String): List<OrderComplectDbModel> {
        val query = OrderComplectDbModel.FACTORY.select_by_order_id(orderId)
        val mapper = OrderComplectDbModel.FACTORY.select_by_order_idMapper()
        return database.executeDelightQuery(query, mapper)
    }

    /**
     * The extension runs on the writable database inside the insert transaction. The call
     * query(query) is the database's own query method, given the local generated query. An order
     * with no stored row counts as not created by a guest.
     */
    private fun SupportSQLiteDatabase.isSavedAsCreatedByGuest(orderId: String, mapper: RowMapper<Boolean>): Boolean {
        val query = OrderDbModel.FACTORY.is_created_by_guest(orderId)
        return query(query)
            .use {
                // moveToFirst returns false on an empty cursor. In that case the mapper is never
                // called, and use still closes the cursor.
                val hasOne = it.moveToFirst()
                if (!hasOne) {
                    false
                } else {
                    mapper.map(it)
                }
            }
    }
}
