/*
 * Flight search screen built on the LCE MVP base with Unit as its content type. It inflates a
 * layout and does no view setup of its own. It builds a FlightSearchPresenter from Kodein-resolved
 * dependencies and a FlightSearchRouter wrapping this controller's Conductor router. The presenter
 * therefore drives the screen's behaviour and navigation, while the controller only supplies the
 * view and the view ids.
 */
package ru.ralvodex.utair.ui.booking.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.services.remoteconfig.ExtendedRemoteConfig
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.appKodein
import ru.utair.android.R

class FlightSearchController :
        BaseMvpLceController<Unit, FlightSearchMvp.View, FlightSearchPresenter>(),
        FlightSearchMvp.View {

    /**
     * The base class is told to use progressViews as the progress bar and fakeContent as the
     * content view, so both ids must exist in content_flight_search.
     */
    private val controllerConfig = ControllerConfig(
            progressBarId = ru.ralvodex.utair.R.id.progressViews,
            contentViewId = ru.ralvodex.utair.R.id.fakeContent
    )

    /**
     * The getter returns the single instance built above rather than a new config on each read.
     */
    override val config: ControllerConfig get() = controllerConfig

    override fun createPresenter(): FlightSearchPresenter {
        val kodein = appKodein
        val bookingCache: DataCache<BookingData> = kodein.instance<RxDataCache<BookingData>>()
        val service = kodein.instance<UtairService>()
        // Both error helpers are resolved under the "booking_binding" tag, so an untagged binding
        // of these types would not be picked up here.
        val dispatcher = kodein.instance<ErrorDispatcher>(tag = "booking_binding")
        val extractor = kodein.instance<ErrorDetailsExtractor>(tag = "booking_binding")
        // The presenter navigates through the same router that hosts this controller.
        val flightSearchRouter = FlightSearchRouter(router)
        val analytic = kodein.instance<AnalyticsService>()
        val authSessionManager = kodein.instance<DefaultAuthSessionManager>()
        val extendedRemoteConfig = kodein.instance<ExtendedRemoteConfig>()
        val schedulers = kodein.instance<AppSchedulers>()

        // Arguments are positional, so their order must follow the presenter constructor's
        // parameter order.
        return FlightSearchPresenter(
                bookingCache,
                service,
                dispatcher,
                extractor,
                flightSearchRouter,
                analytic,
                authSessionManager,
                extendedRemoteConfig,
                schedulers
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        // Passing false leaves attaching the inflated view to the caller.
        return inflater.inflate(R.layout.content_flight_search, container, false)
    }

    override fun initializeView(rootView: View) { }

}
