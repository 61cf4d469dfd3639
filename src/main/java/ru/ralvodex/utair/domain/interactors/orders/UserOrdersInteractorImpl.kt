/*
 * Serializes every order operation for the logged-in user through one command queue and publishes
 * the resulting progress and failure states as a single event stream. Public methods only enqueue
 * commands, and the single subscription made in init runs them one at a time, each as a
 * Completable that reads the user id when it runs. Running commands report through stateEvents,
 * and a Refresh also signals the live repository queries through liveQueryResubscribeTrigger.
 * Commands catch their own errors so that the queue subscription stays alive.
 */
package ru.ralvodex.utair.domain.interactors.orders

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Completable
import io.reactivex.Observable
import ru.ralvodex.utair.core.util.resubscribeWhen
import ru.ralvodex.utair.domain.models.orders.Order
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderStub
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrder
import ru.ralvodex.utair.domain.repositories.auth.AuthSessionRepository
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository
import ru.ralvodex.utair.domain.repositories.orders.PreauthorizedOrderRepository

/**
 * Needs all four repositories at construction, because init immediately subscribes to the queue
 * and registers the user-change listener.
 */
class UserOrdersInteractorImpl(
    private val orderRepository: OrderRepository,
    private val postProcessOrderRepository: PaymentPostProcessOrderRepository,
    private val authSessionRepository: AuthSessionRepository,
    private val preauthorizedOrderRepository: PreauthorizedOrderRepository
) : UserOrdersInteractor {

    // whenever a new subscriber tries to subscribe, we give him a cached event on subscription
    // so that he can get back into the same state as others
    private val stateEvents: Relay<UserOrderEvent> = BehaviorRelay.createDefault<UserOrderEvent>(UserOrderEvent.Idle()).toSerialized()

    /**
     * A serialized PublishRelay keeps no history, so a command accepted before init subscribes is
     * lost. toSerialized lets callers and running commands accept from any thread without
     * interleaving emissions.
     */
    private val commandsQueue: Relay<UserOrderCommand> = PublishRelay.create<UserOrderCommand>().toSerialized()

    // if user wants to force this query once again, emit a Refresh command onto queue
    // it will 1) run in queue 2) schedule DB queries to resubscribe (which will dispatch new entities)
    private val liveQueryResubscribeTrigger = commandsQueue.filter { it is UserOrderCommand.Refresh }

    init {
        // The queue is subscribed once for the instance's lifetime. An error reaching here ends
        // that subscription and no later command would run, so commands turn their failures into
        // state events or drop them.
        commandsQueue
            .concatMap {
                // concatMap subscribes to the next command only after the previous Completable
                // completes. A Refresh accepted while another command runs therefore waits its
                // turn, even though liveQueryResubscribeTrigger sees it as soon as it is accepted.
                executeCommand(it).toObservable<Unit>()
            }
            .subscribe({ }, { throw RuntimeException("commands in queue must not reach error state, implement onError()", it) })

        // we trigger a forced refresh due to logged in user change
        authSessionRepository.addOnUserChangedListener {
            // Uses the cache-clearing variant, so data held for the previous user is cleared
            // before the update is fetched for the new one.
            refresh() // forced refresh
        }
    }

    /**
     * Repeats are suppressed by equals, and each new subscriber first receives the relay's latest
     * value, Idle at start.
     */
    override fun stateEvents(): Observable<UserOrderEvent> = stateEvents.distinctUntilChanged() // don't propagate repeating state events

    /**
     * Returns once the command is queued, so success is not reported here; only a failure shows
     * up, as AddOrderFailed on stateEvents.
     */
    override fun addNewOrder(orderStub: OrderStub, needsPaymentPostProcessing: Boolean) {
        commandsQueue.accept(UserOrderCommand.AddNewOrder(orderStub, needsPaymentPostProcessing))
    }

    override fun markOrderForPaymentPostProcessing(orderDescriptor: OrderDescriptor) {
        commandsQueue.accept(UserOrderCommand.MarkForPaymentPostProcess(orderDescriptor))
    }

    override fun sendItinerary(orderDescriptor: OrderDescriptor, email: String) {
        commandsQueue.accept(UserOrderCommand.SendItinerary(orderDescriptor, email))
    }

    /**
     * Also matches liveQueryResubscribeTrigger, so live order queries react even before the
     * refresh itself runs.
     */
    override fun refresh() {
        commandsQueue.accept(UserOrderCommand.Refresh(clearCache = true))
    }

    override fun deleteOrderById(orderId: String) {
        commandsQueue.accept(UserOrderCommand.DeleteOrder(orderId))
    }

    override fun deletePreauthorizedOrder(authOrderId: String) {
        commandsQueue.accept(UserOrderCommand.DeletePreauthorizedOrder(authOrderId))
    }

    /**
     * Same Refresh type as refresh(), so it too fires liveQueryResubscribeTrigger for every live
     * query already subscribed.
     */
    private fun softRefresh() {
        commandsQueue.accept(UserOrderCommand.Refresh(clearCache = false))
    }

    /**
     * fromAction runs before the Observable is subscribed, so this subscription's own trigger does
     * not see its soft refresh. The defer reads the user id again on each (re)subscription,
     * picking up a changed user.
     */
    override fun orderListLive(): Observable<List<Order>> {
        // we run deferred refresh in background, but only for the first time (on subscription)
        // once we are subscribed to a DB query, all updates are going to be delivered to us automatically
        return Completable.fromAction {
            softRefresh()
        }.andThen(
            Observable.defer { orderRepository.ordersLive(authSessionRepository.getLoggedInUserId()) }
                .resubscribeWhen(liveQueryResubscribeTrigger)
        )
    }

    /**
     * Enqueues an order refresh on subscription but is not tied to liveQueryResubscribeTrigger, so
     * a Refresh does not restart this query.
     */
    override fun preauthOrderListLive(): Observable<List<PreauthorizedOrder>> {
        return Completable.fromAction {
            softRefresh()
        }.andThen(Observable.defer { preauthorizedOrderRepository.getAllpreauthorizedOrders() })

    }

    /**
     * Unlike orderListLive, subscribing enqueues no refresh. distinctUntilChanged sits inside the
     * defer, so each resubscription starts a fresh comparison and re-emits its first count.
     */
    override fun archivedOrdersCountLive(): Observable<Int> {
        return Observable.defer {
            orderRepository.archivedOrdersCountLive(authSessionRepository.getLoggedInUserId())
                .distinctUntilChanged()
        }.resubscribeWhen(liveQueryResubscribeTrigger)
    }

    /**
     * The when must cover every UserOrderCommand subtype, because it is used as an expression
     * returning the command's Completable.
     */
    private fun executeCommand(command: UserOrderCommand): Completable {
        return when (command) {
            is UserOrderCommand.Refresh -> createRefreshCommand(command.clearCache)
            is UserOrderCommand.AddNewOrder -> createAddNewOrderCommand(command.orderStub, command.needsPaymentPostProcessing)
            is UserOrderCommand.DeleteOrder -> createDeleteOrderCommand(command.orderId)
            is UserOrderCommand.DeletePreauthorizedOrder -> createDeletePreauthorizedOrderCommand(command.authOrderId)
            is UserOrderCommand.MarkForPaymentPostProcess -> createMarkOrderForPaymentPostProcessingCommand(command.orderDescriptor)
            is UserOrderCommand.SendItinerary -> createSendItineraryCommand(command.orderDescriptor, command.email)
            is UserOrderCommand.AddNewPreauthOrder -> createAddNewPreauthOrderCommand(command.preauthOrder)
        }
    }

    /**
     * The insert runs first. Post-processing registration and the follow-up refresh happen only if
     * the insert succeeds, and any error in either step becomes AddOrderFailed.
     */
    private fun createAddNewOrderCommand(orderStub: OrderStub, needsPaymentPostProcessing: Boolean): Completable {
        return Completable.defer {
            val userId = authSessionRepository.getLoggedInUserId()
            orderRepository.insertOrderStub(userId, orderStub)
        }.andThen(
            Completable.fromAction {
                if (needsPaymentPostProcessing) {
                    val userId = authSessionRepository.getLoggedInUserId()
                    postProcessOrderRepository.addToPostProcessingList(orderStub.id.rloc, userId)
                }
                // Accepted from inside the running command, so concatMap runs this refresh only
                // after the current command completes.
                commandsQueue.accept(UserOrderCommand.Refresh(clearCache = true))
            }
        ).onErrorResumeNext { e ->
            Completable.fromAction { stateEvents.accept(UserOrderEvent.AddOrderFailed(e)) }
        }
    }

    /**
     * Failures are swallowed without any state event, keeping the queue alive; callers get no
     * signal that a delete failed.
     */
    private fun createDeleteOrderCommand(orderId: String): Completable {
        return orderRepository.deleteByOrderId(orderId).onErrorComplete()
    }

    private fun createDeletePreauthorizedOrderCommand(authOrderId: String): Completable {
        return preauthorizedOrderRepository.deleteById(authOrderId).onErrorComplete()
    }

    /**
     * Reports Loading, then Idle on success, or AddOrderFailed, which leaves the state as that
     * failure rather than Idle.
     */
    private fun createAddNewPreauthOrderCommand(preauthOrder: PreauthorizedOrder): Completable {
        return Completable.fromAction {
            stateEvents.accept(UserOrderEvent.Loading())
        }.andThen(Completable.defer {
            preauthorizedOrderRepository.insertOrReplace(preauthOrder)
        }).andThen(
            Completable.fromAction {
                stateEvents.accept(UserOrderEvent.Idle())
            }
        ).onErrorResumeNext { e ->
            Completable.fromAction {
                stateEvents.accept(UserOrderEvent.AddOrderFailed(e))
            }
        }
    }

    /**
     * Failure of either the list update or the refresh enqueue is reported as AddOrderFailed, the
     * same event used for adding orders.
     */
    private fun createMarkOrderForPaymentPostProcessingCommand(orderDescriptor: OrderDescriptor): Completable {
        return Completable.fromAction {
            val userId = authSessionRepository.getLoggedInUserId()
            postProcessOrderRepository.addToPostProcessingList(orderDescriptor.rloc, userId)
            commandsQueue.accept(UserOrderCommand.Refresh(clearCache = true))
        }.onErrorResumeNext { e ->
            Completable.fromAction { stateEvents.accept(UserOrderEvent.AddOrderFailed(e)) }
        }
    }

    /**
     * For example, with clearCache false the sequence is Loading, updateOrders, then Idle. If
     * updateOrders errors, the final state is LoadFailed instead of Idle.
     */
    private fun createRefreshCommand(clearCache: Boolean): Completable {
        return Completable.fromAction {
            stateEvents.accept(UserOrderEvent.Loading())
        }.andThen(Completable.defer {
            val userId = authSessionRepository.getLoggedInUserId()
            // Runs synchronously inside the defer, before the updateOrders Completable is returned
            // and subscribed.
            if (clearCache) orderRepository.clearCache(userId)
            orderRepository.updateOrders(userId)
        }).andThen(
            Completable.fromAction {
                stateEvents.accept(UserOrderEvent.Idle())
            }
        ).onErrorResumeNext { e: Throwable ->
            Completable.fromAction {
                stateEvents.accept(UserOrderEvent.LoadFailed(e))
            }
        }
    }

    /**
     * Uses its own three events, so a send never sets Loading or Idle; the state stays
     * ItinerarySendFinished or ItinerarySendFailed until the next command changes it.
     */
    private fun createSendItineraryCommand(orderDescriptor: OrderDescriptor, email: String): Completable {
        return Completable.fromAction {
            stateEvents.accept(UserOrderEvent.ItinerarySendInProgress())
        }.andThen(Completable.defer {
            orderRepository.getItinerarySendResult(orderDescriptor, email)
        }).andThen(
            Completable.fromAction {
                stateEvents.accept(UserOrderEvent.ItinerarySendFinished())
            }
        ).onErrorResumeNext { e ->
            Completable.fromAction {
                stateEvents.accept(UserOrderEvent.ItinerarySendFailed(e))
            }
        }
    }
}
