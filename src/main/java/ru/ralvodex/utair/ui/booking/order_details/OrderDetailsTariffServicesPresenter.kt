/*
 * Loads one order from the repository, finds the segment named by segmentId, and passes the view
 * the tariff services that match that segment's direction. Any failure is turned into error
 * details for the view's error state, and both retry and recovery close the screen through the
 * router.
 */
package ru.ralvodex.utair.ui.booking.order_details

import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class OrderDetailsTariffServicesPresenter(
    private val orderRepository: OrderRepository,
    private val router: OrderServicesMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    schedulers: AppSchedulers
) : BasePresenter<OrderServicesMvp.View>(errorDispatcher, router, schedulers) {

    /**
     * Both must be set before attachView. A null orderId throws there directly, while a null
     * segmentId throws inside map and fails the load.
     */
    var orderId: String? = null
    var segmentId: String? = null

    override fun attachView(view: OrderServicesMvp.View) {
        super.attachView(view)

        val orderId = this.orderId!!
        val servicesSingle = orderRepository.getByOrderId(orderId)
            .map {
                val order = it.toNullable() ?: throw RuntimeException("order not found")
                val segment = order.segments.find { it.id == segmentId!! }
                    ?: throw RuntimeException("segment not found in order")
                // Services are matched by direction, not by segment. Take segments S1 (direction
                // D1) and S2 (direction D2): with segmentId S2, only the D2 services remain.
                val tariffServices = order.tariffServices.filter { it.direction == segment.direction }
                tariffServices
            }
            .subscribeOn(schedulers.io)

        subscribeP(
            operation = servicesSingle,
            onNext = { view.showContent(it) },
            onError = { error ->
                val errorDetails = errorDetailsExtractor.extractErrorDetails(error)
                view.switchToErrorState(errorDetails, "get_services_data")
            }
        )
    }

    override fun onRetryOperation(tag: String) {
        // no operation to retry, just close the view
        router.closeTariffServicesView()
    }

    override fun onRecoverFromError(tag: String, e: Throwable?) {
        // no recovery available in this case
        router.closeTariffServicesView()
    }
}
