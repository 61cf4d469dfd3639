/*
 * Shows the tariff services of one order segment as a two-column grid, with the tariff name in the
 * toolbar. The order id and segment id travel in the controller's args bundle, and createPresenter
 * copies them into the presenter. The presenter loads the services and calls showContent, which
 * sets the toolbar title and fills the adapter that initializeView assigned.
 */
package ru.ralvodex.utair.ui.booking.order_details

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.orders.OrderTariffService
import ru.ralvodex.utair.domain.repositories.orders.OrderRepository
import ru.ralvodex.utair.ui.adapterdelegates.TariffServiceVerticalDelegate
import ru.ralvodex.utair.ui.mappers.tariffs.toDisplayableItem
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsAdapter

class OrderDetailsTariffServicesController(args: Bundle)
    : BaseMvpLceController<List<OrderTariffService>, OrderServicesMvp.View, OrderDetailsTariffServicesPresenter>(args),
    OrderServicesMvp.View {

    private var adapter: DisplayableItemsAdapter by Resettable()
    private val toolbar: Toolbar by BindView(R.id.toolbar)

    /**
     * Read from args on each access rather than cached. A missing value throws RuntimeException,
     * which happens when the bundle was not built by create.
     */
    private val orderId: String get() {
        return args.getString(ARG_ORDER_ID) ?: throw RuntimeException("expected orderId to be passed")
    }

    private val segmentId: String get() {
        return args.getString(ARG_SEGMENT_ID) ?: throw RuntimeException("expected segmentId to be passed")
    }

    override fun createPresenter(): OrderDetailsTariffServicesPresenter {
        val orderRepository: OrderRepository = appKodein.instance()
        // Wraps the controller's own Conductor router in the screen-specific router, which the
        // presenter uses to close this view.
        val router: OrderServicesMvp.Router = OrderDetailsTariffServicesRouter(router)
        val errorDispatcher: ErrorDispatcher = appKodein.instance()
        // Built for each presenter with the activity as its context, so the presenter can turn a
        // load failure into the error details it passes to the view.
        val errorDetailsExtractor: ErrorDetailsExtractor = DefaultErrorDetailsExtractor(
            context = activityUnsafe,
            analyticsService = appKodein.instance()
        )
        val schedulers: AppSchedulers = appKodein.instance()

        return OrderDetailsTariffServicesPresenter(
            orderRepository = orderRepository,
            router = router,
            errorDispatcher = errorDispatcher,
            errorDetailsExtractor = errorDetailsExtractor,
            schedulers = schedulers
        ).apply {
            // The ids are set right after construction and before the presenter is attached.
            // attachView dereferences both with !!, so leaving them unset makes it throw.
            orderId = this@OrderDetailsTariffServicesController.orderId
            segmentId = this@OrderDetailsTariffServicesController.segmentId
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(
            ru.utair.android.R.layout.content_order_details_services, container, false
        )
    }

    override fun initializeView(rootView: View) {
        val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
        // Two spans per row, so the services are laid out in a two-column grid.
        recyclerView.layoutManager = GridLayoutManager(activityUnsafe, 2)
        adapter = DisplayableItemsAdapter(TariffServiceVerticalDelegate(true))
        recyclerView.adapter = adapter

        // The toolbar's back arrow acts like the system back button, and it does nothing once the
        // controller has no activity.
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    override val config: ControllerConfig get() = ControllerConfig(
        progressBarId = 0,
        contentViewId = R.id.recyclerView
    )

    override fun showContent(data: List<OrderTariffService>) {
        super.showContent(data)

        // Takes the tariff name from the first service only. For an empty list, the title is
        // formatted with an empty name instead of failing.
        val tariffName = data.firstOrNull()?.tariffName ?: ""
        toolbar.title = resourcesUnsafe.getString(ru.ralvodex.utair.ui.R.string.order_details_services_title, tariffName)

        // Each domain service is mapped to a displayable item, which is rendered by the
        // tariff-service delegate registered in initializeView.
        adapter.setContent(data.map(OrderTariffService::toDisplayableItem))
    }

    companion object {

        fun create(orderId: String, segmentId: String) : OrderDetailsTariffServicesController {
            return OrderDetailsTariffServicesController(
                Bundle(2).apply {
                    putString(ARG_ORDER_ID, orderId)
                    putString(ARG_SEGMENT_ID, segmentId)
                }
            )
        }

        private const val ARG_ORDER_ID = "ru.ralvodex.utair.ui.order_id"
        private const val ARG_SEGMENT_ID = "ru.ralvodex.utair.ui.segment_id"
    }
}
