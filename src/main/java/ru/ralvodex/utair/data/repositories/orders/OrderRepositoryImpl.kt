/*
 * Keeps orders in a local database and refreshes them from the Utair service, serving every read
 * from the database. updateOrders checks the cache helper's refresh flag and then runs the guest
 * or the user path. Both paths end in the private fetchOrders, which sends order descriptors and
 * the pending post-processing rlocs to the server, writes the results, records the refresh time
 * and deletes injected stubs. The live observables watch the same tables. They split orders at one
 * day before now and re-run their queries when an optional trigger signals.
 */
package ru.ralvodex.utair.data.repositories.orders

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.core.util.resubscribeWhen
import ru.ralvodex.utair.data.db.models.orders.OrderDescriptorDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderFullDbModel
import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistence
import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence
import ru.ralvodex.utair.data.mappers.orders.toDatabaseModel
import ru.ralvodex.utair.data.mappers.orders.toDomainModel
import ru.ralvodex.utair.data.util.cache.CacheHelper
import ru.ralvodex.utair.domain.models.isGuest
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.orders.Order
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderStub
import ru.ralvodex.utair.domain.models.profileorders.ProfileOrder
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository
import ru.ralvodex.utair.network.services.UtairService

import timber.log.Timber

class OrderRepositoryImpl(
  private val utairService: UtairService,
  private val orderPersistence: OrderPersistence,
  private val postProcessRepository: PaymentPostProcessOrderRepository,
  private val cacheHelper: CacheHelper,
  private val boardingPassPersistence: BoardingPassPersistence
) : OrderRepository {

  override fun insertOrderStub(userId: String?, orderStub: OrderStub): Completable {
    return Completable.fromAction {
      // The stub is stored under the given user id, or as a guest row when it is null, and it
      // replaces any row with the same key.
      orderPersistence.insertOrReplaceOrders(listOf(orderStub.toDatabaseModel(userId)))
    }
  }

  override fun getByOrderId(orderId: String): Single<Optional<Order>> {
    return Single.fromCallable {
      // A missing row becomes an empty Optional, because an RxJava Single cannot emit null.
      orderPersistence.selectOrderById(orderId)
        ?.toDomainModel()
        .toOptional()
    }
  }

  /**
   * The ticket number is tried only when rloc is null; a non-null rloc that matches no order
   * returns null without a second lookup.
   */
  override fun getByBoardingPass(boardingPass: BoardingPass): Order? {
    val rloc = boardingPass.rloc
    return when {
      rloc != null -> {
        orderPersistence.selectOrderByRloc(rloc)?.toDomainModel()
      }
      boardingPass.ticketNumber != null -> {
        Timber.e("failed to find order by pass rloc (it is null), trying ticket number")
        // The property is read a second time here, and the !! relies on it still being the
        // non-null value checked just above.
        orderPersistence.selectOrderByTicketNumber(boardingPass.ticketNumber!!)?.toDomainModel()
      }
      else -> {
        Timber.e("failed to find order by pass ticket number (it is null), accepting defeat")
        null
      }
    }
  }

  override fun fetchOrders(
    userId: String?,
    ids: List<OrderDescriptor>
  ): Single<List<Order>> {
    // Delegates to the private overload, whose parameters come in the reverse order, and maps the
    // saved database rows to domain orders.
    return fetchOrders(ids, userId)
      .map { it.map(OrderFullDbModel::toDomainModel) }
  }

  override fun updateOrders(userId: String?): Completable {
    // Single.just evaluates its argument right away, so the refresh flag is read when updateOrders
    // is called, not when the Completable is subscribed.
    return Single.just(cacheHelper.getNeedsRefreshFlag(userId))
      .flatMapCompletable { needsRefresh ->
        val obsoleteDataMark = LocalDateTime.now().minusDays(1)
        if (needsRefresh) {
          if (isGuest(userId)) {
            fetchGuestOrders(obsoleteDataMark = obsoleteDataMark)
          } else {
            // A non-guest id must be non-null, or this line throws a NullPointerException inside
            // the Completable.
            userId!!
            fetchUserOrders(userId, obsoleteDataMark)
          }
        } else {
          // no update is needed, so no requests are sent to the server
          Completable.complete()
        }
      }
  }

  override fun getItinerarySendResult(orderDescriptor: OrderDescriptor, email: String): Completable {
    // The response body is discarded; subscribers only see success or an error.
    return utairService.sendItinerary(email, orderDescriptor.rloc)
      .toCompletable()
  }

  override fun ordersLive(userId: String?, trigger: Observable<*>?): Observable<List<Order>> {
    // The cutoff is computed inside fromCallable, so each subscription, including each one made by
    // the trigger, gets a fresh one-day boundary.
    var observable = Observable.fromCallable { LocalDateTime.now().minusDays(1) }
      .flatMap {
        if (isGuest(userId)) {
          orderPersistence.selectGuestOrdersAfterDateLive(it)
        } else {
          orderPersistence.selectUserOrdersAfterDateLive(userId!!, it)
        }
      }
      .map { it.map(OrderFullDbModel::toDomainModel) }

    // resubscribe whenever the optional trigger signals
    if (trigger != null) {
      // Reassigned so that the returned stream is the one that includes the trigger.
      observable = observable.resubscribeWhen(trigger)
    }

    return observable
  }

  override fun archivedOrdersLive(userId: String?, trigger: Observable<*>?): Observable<List<Order>> {
    // Selects rows before the cutoff, the opposite side of the boundary that ordersLive shows.
    var observable = Observable.fromCallable { LocalDateTime.now().minusDays(1) }
      .flatMap {
        if (isGuest(userId)) {
          orderPersistence.selectGuestOrdersBeforeDateLive(it)
        } else {
          orderPersistence.selectUserOrdersBeforeDateLive(userId!!, it)
        }
      }
      .map { it.map(OrderFullDbModel::toDomainModel) }

    // resubscribe whenever the optional trigger signals
    if (trigger != null) {
      observable = observable.resubscribeWhen(trigger)
    }

    return observable
  }

  override fun archivedOrdersCountLive(userId: String?, trigger: Observable<*>?): Observable<Int> {
    // Counts the same before-cutoff range that archivedOrdersLive lists, so a count matches that
    // list's size for the same user.
    var observable = Observable.fromCallable { LocalDateTime.now().minusDays(1) }
      .flatMap {
        if (isGuest(userId)) {
          orderPersistence.countGuestOrdersBeforeDateLive(it)
        } else {
          orderPersistence.countUserOrdersBeforeDateLive(userId!!, it)
        }
      }

    // resubscribe whenever the optional trigger signals
    if (trigger != null) {
      observable = observable.resubscribeWhen(trigger)
    }

    return observable
  }

  override fun clearCache(userId: String?) {
    cacheHelper.clearCache(userId)
  }

  override fun deleteByOrderId(orderId: String): Completable {
    return Completable.fromAction {
      orderPersistence.deleteByOrderId(orderId)
    }
  }

  private fun fetchNewUserOrders(userId: String): Completable {
    // The three steps must run in this order. The ticket-number lookup for boarding passes only
    // sees orders that already carry the user id, either reassigned or just inserted.
    return utairService.profileOrders()
      .map { it.toDomainModel().orders }
      .flatMapCompletable { allOrders ->
        Completable.fromAction {
          Timber.d("received ${allOrders.size} orders from server")
          updateUserIdForLocalOrdersIn(allOrders.map { it.orderId }, userId)
          saveMissingOrders(allOrders, userId)
          updateUserIdForLinkedBoardingPasses(userId)
        }
      }
  }

  private fun fetchGuestOrders(obsoleteDataMark: LocalDateTime): Completable {
    // The guest path makes no profile request; it refreshes only the guest descriptors already
    // stored after the cutoff.
    return Single.fromCallable {
      orderPersistence.selectGuestOrderDescriptorsAfterDate(
        obsoleteDataMark
      )
    }
      .flatMapCompletable { orderDescriptors ->
        fetchOrders(orderDescriptors.map { it.toDomainModel() }, userId = null)
          .toCompletable()
      }
  }

  private fun fetchUserOrders(userId: String, obsoleteDataMark: LocalDateTime): Completable {
    // The profile sync runs first, so descriptors read afterwards include orders it has just
    // saved.
    return fetchNewUserOrders(userId)
      .andThen(
        Single.fromCallable {
          orderPersistence.selectUserOrderDescriptorsAfterDate(
            userId,
            obsoleteDataMark
          )
        }
      )
      .flatMapCompletable { orderDescriptors: List<OrderDescriptorDbModel> ->
        fetchOrders(
          orderDescriptors.map { it.toDomainModel() },
          userId
        ).toCompletable()
      }
  }

  /**
   * Loads the orders from the server and saves them to the database.
   *
   * @param userId - null if user is guest
   * @return list of fetched orders as saved to the database
   */
  private fun fetchOrders(
    ids: List<OrderDescriptor>,
    userId: String?
  ): Single<List<OrderFullDbModel>> {
    // With no ids, nothing is sent to the server, and the post-processing list and last refresh
    // time stay untouched.
    if (ids.isEmpty()) return Single.just(emptyList())

    // This snapshot is exactly what the request sends, and it is compared with the list again
    // after the response arrives.
    val postProcessingRlocList =
      postProcessRepository.getPostProcessingRlocList(userId)

    return utairService.getOrders(ids, postProcessingRlocList)
      .flatMap { orders ->
        Single.fromCallable {
          // Runs only after getOrders succeeds, so a failed request keeps the post-processing
          // rlocs for the next attempt. Rlocs added while the request was in flight were not
          // sent, so they stay.
          val addedMeanwhile = postProcessRepository.getPostProcessingRlocList(userId) - postProcessingRlocList
          // For example, snapshot [A, B] and current list [A, B, C] give addedMeanwhile [C], so
          // the list ends as [C].
          postProcessRepository.clearPostProcessingList(userId)
          addedMeanwhile.forEach { postProcessRepository.addToPostProcessingList(it, userId) }

          // A null userId produces guest rows, the same convention that insertOrderStub uses.
          val dbOrders = orders.map { it.toDatabaseModel(userId) }
          orderPersistence.insertOrReplaceOrders(dbOrders)

          // The time is recorded only after a successful, non-empty fetch has been saved.
          cacheHelper.saveLastRefreshTime(userId, System.currentTimeMillis())

          // delete orders which were stubs
          cleanupInjectedStubs(userId)

          dbOrders
        }
      }
  }

  /**
   * Removes the order stubs whose ids start with the injected id prefix.
   */
  private fun cleanupInjectedStubs(userId: String?) {
    if (userId == null) {
      // The guest case is chosen by a null id here, while updateOrders and the live queries ask
      // isGuest.
      orderPersistence.deleteGuestOrdersWithIdPrefix("injected_id_")
    } else {
      orderPersistence.deleteUserOrdersWithIdPrefix(userId, "injected_id_")
    }
  }

  /**
   * Sets the user id for the local orders whose ids are in [newOrderIds].
   */
  internal fun updateUserIdForLocalOrdersIn(newOrderIds: List<String>, userId: String) {
    // Only rows that are already stored change; ids from the server with no local row are left to
    // saveMissingOrders.
    orderPersistence.setUserIdForOrders(userId, newOrderIds)
  }

  // saves the profile orders that are not in the database yet
  internal fun saveMissingOrders(orders: List<ProfileOrder>, userId: String) {
    // Each profile order is checked against this list with a linear `in` search.
    val dbOrderIds: List<String> = orderPersistence.selectAllOrderIds()
    val missingOrders: List<ProfileOrder> = orders
      .filter { it.orderId !in dbOrderIds }
      .filter { it.rloc != null && it.lastName != null } // ignore non-queryable orders
    Timber.d("found ${missingOrders.size} orders which are not in database, saving them as orders")
    // When nothing is missing, an empty list is passed to the insert.
    orderPersistence.insertOrReplaceOrders(missingOrders.map { it.toDatabaseModel(userId) })
  }

  /**
   * Sets the user id for the boarding passes with the ticket numbers of the user's orders.
   */
  internal fun updateUserIdForLinkedBoardingPasses(userId: String) {
    // These are the ticket numbers of orders that now carry this user id, including orders
    // reassigned or inserted earlier in fetchNewUserOrders.
    val linkedTicketNumbers = orderPersistence.selectAllUserTicketNumbers(userId)
    boardingPassPersistence.setUserIdByTicketNumbers(
      userId,
      linkedTicketNumbers
    )
  }

}
