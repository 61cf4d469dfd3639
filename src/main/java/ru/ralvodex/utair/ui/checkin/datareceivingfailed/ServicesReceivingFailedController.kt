/*
 * Hosts the screen shown when check-in services could not be received, turning its two button
 * clicks into intent streams for the presenter. Clicks push tagged pairs into the shared
 * eventsRelay, and each intent method filters that relay by its tag. createPresenter builds a
 * ServicesReceivingFailedRouter from the controller's router, the check-in data cache taken from
 * Kodein and the activity. It also passes the analytics adapter. The view state holds no data.
 */
package ru.ralvodex.utair.ui.checkin.datareceivingfailed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.github.salomonbrys.kodein.instance
import io.reactivex.Observable
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.analytic_adapters.checkin.CheckinAnalyticsAdapter
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.filterEvents

internal class ServicesReceivingFailedController :
        BaseUtairMviController<
                ServicesReceivingFailed.View,
                ServicesReceivingFailed.ViewState,
                ServicesReceivingFailedPresenter>(),
        ServicesReceivingFailed.View,
        AnalyticsScreenSupport {
    override val analyticsScreenName: String
        get() = "ServicesReceivingFailed"

    override val config: ControllerConfig = ControllerConfig(
            contentViewId = R.id.contentView
    )

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_data_receiving_failed, container, false)
    }

    // event ids: 0 - retry finding the booked flight, 1 - finish check-in
    override fun initializeView(rootView: View) {
        rootView.findViewById<Button>(R.id.primaryButton)
                .setOnClickListener { eventsRelay.accept(0 to Unit) }
        rootView.findViewById<Button>(R.id.secondaryButton)
                .setOnClickListener { eventsRelay.accept(1 to Unit) }
    }

    override fun finishCheckInIntent(): Observable<Unit> {
        // The tag must match the one the secondary button pushes, or finish clicks never reach
        // this stream.
        return eventsRelay.filterEvents(1)
    }

    override fun retryFindBookedFlightIntent(): Observable<Unit> {
        // The tag must match the one the primary button pushes, or retry clicks never reach this
        // stream.
        return eventsRelay.filterEvents(0)
    }

    override fun createPresenter(): ServicesReceivingFailedPresenter {
        return ServicesReceivingFailedPresenter(
                router = ServicesReceivingFailedRouter(router, appKodein.instance<RxDataCache<CheckInData>>(), activityUnsafe),
                analyticsAdapter = appKodein.instance<CheckinAnalyticsAdapter>()
        )
    }

    override fun renderViewState(currentState: ServicesReceivingFailed.ViewState) {
        // the view state carries no data, nothing to render
    }
}
