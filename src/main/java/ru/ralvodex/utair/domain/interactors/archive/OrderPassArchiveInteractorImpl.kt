/*
 * Builds the archive list by zipping archived orders with the passes not linked to any order, and
 * wraps the result or failure in LceState after an initial Loading. Each order carries the passes
 * found for its ticket numbers. Emailing a pass turns the repository's completion into Content or
 * Error, both carrying that pass.
 */
package ru.ralvodex.utair.domain.interactors.archive

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.checkBackgroundThread
import ru.ralvodex.utair.domain.models.archive.ArchiveItemList
import ru.ralvodex.utair.domain.models.archive.OrderArchiveItem
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.common.LceState
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository

class OrderPassArchiveInteractorImpl(
    private val orderRepository: OrderRepository,
    private val passRepository: BoardingPassRepository,
    private val schedulers: AppSchedulers
) : OrderPassArchiveInteractor {

    override fun archivedItems(userId: String): Observable<LceState<ArchiveItemList>> {
        // Deferral builds both sources only on subscription, so checkBackgroundThread in
        // getArchivedOrders runs on the io thread chosen by subscribeOn; a failure in either
        // source becomes one Error state.
        return Single.defer {
            Single.zip(
                getArchivedOrders(userId),
                getArchivedUnlinkedPasses(userId),
                BiFunction { orders, passes -> ArchiveItemList(orders, passes) }
            )
        }
            .subscribeOn(schedulers.io)
            .map { content -> LceState.Content(content) as LceState<ArchiveItemList> }
            .onErrorReturn { error -> LceState.Error(error) }
            .toObservable()
            .startWith(LceState.Loading())
    }

    override fun sendToEmail(email: String, pass: BoardingPass): Observable<LceState<BoardingPass>> {
        // The request maps segment id to passenger ids, here one entry with one passenger; the
        // pass is attached to Loading and Error so every state names its pass.
        return passRepository.sendToEmail(email, mapOf(pass.segmentId to listOf(pass.passengerId)))
            .toSingleDefault(LceState.Content(pass) as LceState<BoardingPass>)
            .onErrorReturn { error -> LceState.Error(error, pass) }
            .toObservable()
            .startWith(LceState.Loading(pass))
    }

    private fun getArchivedOrders(userId: String): Single<List<OrderArchiveItem>> {
        checkBackgroundThread()
        // Only the first emission of the live stream is used, and completion without one yields an
        // empty list; pass lookups by ticket number run synchronously inside the map.
        return orderRepository.archivedOrdersLive(userId)
            .first(emptyList())
            .map { orders ->
                orders.map { order ->
                    OrderArchiveItem(
                        order.id.pnr,
                        order.departureCityName,
                        order.arrivalCityName,
                        passRepository
                            .getByTicketNumbers(order.ticketNumbers)
                    )
                }
            }
    }

    private fun getArchivedUnlinkedPasses(userId: String): Single<List<BoardingPass>> {
        return Single.fromCallable {
            checkBackgroundThread()
            return@fromCallable passRepository.getUnlinkedPasses(userId)
        }
    }
}
