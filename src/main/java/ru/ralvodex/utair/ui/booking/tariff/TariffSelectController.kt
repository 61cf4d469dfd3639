/*
 * Shows the fare-selection screen for one leg of a flight booking. It builds its presenter from
 * injected scheduler, booking cache and transformer instances plus the direction, one-way flag and
 * flight id stored in the arguments Bundle. `initializeView` wires the toolbar, the continue
 * button and a delegate-based RecyclerView adapter. `showContent` later pushes the presenter's
 * displayable items into that adapter through a diffed update. Tariff taps go to the presenter
 * first, and then the list is redrawn with an animated bounds change.
 */
package ru.ralvodex.utair.ui.booking.tariff

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.salomonbrys.kodein.instance
import com.transitionseverywhere.ChangeBounds
import com.transitionseverywhere.TransitionManager

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.showStationsView
import ru.ralvodex.utair.ui.adapterdelegates.StandbyTariffDelegate
import ru.ralvodex.utair.ui.adapterdelegates.TariffDelegate
import ru.ralvodex.utair.ui.adapterdelegates.TariffServiceHorizontalDelegate
import ru.ralvodex.utair.ui.adapterdelegates.TariffServicesSpaceDelegate
import ru.ralvodex.utair.ui.booking.tariff.items.TariffDisplayableItemComparator
import ru.ralvodex.utair.ui.booking.tariff.models.TariffSelectPM
import ru.ralvodex.utair.ui.booking_v2.util.ProgressTag
import ru.ralvodex.utair.ui.booking_v2.util.ProgressViewHolder
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsAdapter
import ru.ralvodex.utair.ui.util.adapters.delegates.SpaceItemDelegate
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.views.ProgressBarView
import ru.ralvodex.utair.ui.views.TotalPriceView

class TariffSelectController(args: Bundle) :
        BaseMvpLceController<DisplayableData<TariffSelectPM>, TariffSelectMvp.View, TariffSelectPresenter>(args),
        TariffSelectMvp.View, ProgressViewHolder, AnalyticsScreenSupport {

    private val toolbar: Toolbar by BindView(R.id.toolbar)
    private val topProgressView: ProgressBarView by BindView(ru.ralvodex.utair.ui.R.id.topProgressView)
    private val recyclerView: RecyclerView by BindView(R.id.recyclerView)
    /**
     * Assigned in `initializeView` and read by `showContent` and the tariff click handler, so
     * content must not be shown before the view has been initialized.
     */
    private var adapter: DisplayableItemsAdapter by Resettable()
    private val totalPriceView: TotalPriceView by BindView(R.id.totalPriceView)
    private var tariffDelegate: TariffDelegate by Resettable()

    /**
     * `getBoolean` defaults to true here, so a Bundle without the key is treated as the forward
     * leg; `isOneWayJourney` likewise defaults to a one-way trip.
     */
    private val isForwardDirection get() =
        args.getBoolean("ru.ralvodex.utair.ui.is_forward_dir", true)

    private val isOneWayJourney get() =
        args.getBoolean("ru.ralvodex.utair.ui.is_one_way", true)

    /**
     * The toolbar, total price and action views are listed as additional content views alongside
     * the recycler view, apart from the progress bar and error container ids.
     */
    override val config: ControllerConfig get() {
        return ControllerConfig(
                progressBarId = R.id.progressBar,
                contentViewId = R.id.recyclerView,
                additionalContentViewIds = intArrayOf(ru.ralvodex.utair.ui.R.id.toolbarLayout, R.id.totalPriceView, R.id.actionsView),
                errorContainerViewId = R.id.contentWrapper
        )
    }

    override fun createPresenter(): TariffSelectPresenter {
        val scheduler = appKodein.instance<AppTaskScheduler>()
        val cache = appKodein.instance<RxDataCache<BookingData>>()
        val transformer = appKodein.instance<DisplayableDataTransformer<TariffSelectPM, Unit, String>>()
        // If the flight id is absent, an `IllegalArgumentException` is thrown while the presenter
        // is being created rather than when data is first requested. Both interactors receive the
        // scheduler and booking cache resolved above.
        return TariffSelectPresenter(
                TariffSelectInputInteractor(scheduler, cache, transformer),
                TariffSelectInputInteractor.Params(
                        isForwardDirection,
                        isOneWayJourney,
                        this.args.getString("ru.ralvodex.utair.ui.id")
                                ?: throw IllegalArgumentException("missing flightId")
                ),
                TariffSelectOutputInteractor(scheduler, cache),
                TariffSelectRouter(router),
                appKodein.instance("booking_binding"),
                appKodein.instance("booking_binding"),
                appKodein.instance(),
                appKodein.instance<DisplayableDataTransformer<TariffSelectPM, Unit, String>>()
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(ru.utair.android.R.layout.content_tariff_select, container, false)
    }

    override fun initializeView(rootView: View) {

        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }

        (rootView.findViewById(R.id.primaryButton) as TextView).apply {
            setText(ru.utair.android.R.string.action_continue)
            setDebouncingOnClickListener {
                presenter.onContinueButtonClicked()
            }
        }

        // The presenter is told about the new tariff before the transition begins. The transition
        // is started before `notifyDataSetChanged` so the resulting row size changes animate over
        // 300 ms. Rebinding every row lets the previous and the new selection both redraw.
        tariffDelegate = TariffDelegate(
                onTariffClicked = { tariffInfo ->
                    presenter.onTariffCategorySelected(tariffInfo)
                    TransitionManager.beginDelayedTransition(recyclerView, ChangeBounds().apply { duration = 300 })
                    recyclerView.adapter?.notifyDataSetChanged()
                },
                onDisabledTariffClicked = { displayName ->
                    showDisableTariffDialog(displayName)
                })

        // The delegates are passed as a spread array into the adapter's vararg constructor. The
        // comparator is set on the adapter before any content arrives through `setDiffedContent`.
        adapter = DisplayableItemsAdapter(*arrayOf(
                StandbyTariffDelegate(
                        onMoreInfoClicked = {
                            presenter.onStandByInfoClicked()
                        }),
                tariffDelegate,
                TariffServiceHorizontalDelegate(),
                TariffServicesSpaceDelegate(),
                SpaceItemDelegate()
        )).apply {
            displayableItemsComparator = TariffDisplayableItemComparator()
        }

        recyclerView.layoutManager = LinearLayoutManager(activityUnsafe)
        recyclerView.adapter = adapter
        // With the item animator cleared, the `ChangeBounds` transition started in the click
        // handler is the only animation applied to the list.
        recyclerView.itemAnimator = null
        // The description is fixed, so it is set once here. The amount is updated separately
        // through `setTotalPrice`.
        totalPriceView.setDescription(activityUnsafe.getString(ru.ralvodex.utair.ui.R.string.tariff_select_total_price_description))
    }

    /**
     * The forward leg and the return leg report different steps to the shared booking progress
     * bar.
     */
    override val progressTag: ProgressTag get() {
        return if (isForwardDirection) ProgressTag.ForwardTariffs else ProgressTag.ReturnTariffs
    }

    override val progressView: ProgressBarView get() {
        return topProgressView
    }

    override fun showContent(data: DisplayableData<TariffSelectPM>) {
        super.showContent(data)
        toolbar.showStationsView(
                data.originalData.departurePointCode,
                data.originalData.departurePointName,
                data.originalData.arrivalPointCode,
                data.originalData.arrivalPointName
        )
        // The selected fare code is stored on the delegate before the diff is applied, so rows
        // bound during the update already compare against the current selection.
        tariffDelegate.selectedTariffsFareCode = data.originalData.selectedTariffInfo.marketingFareCode
        adapter.setDiffedContent(data.displayableItems)
    }

    /**
     * `fare` is formatted together with `currencyCode` by `formatPrice` before it is shown in the
     * total price view.
     */
    override fun setTotalPrice(fare: Float, currencyCode: String) {
        totalPriceView.setTotalPriceAmount(fare.formatPrice(currencyCode))
    }

    /**
     * This reads the flag with `Bundle`'s own false default, so a missing key maps to the
     * return-direction name. `isForwardDirection` treats the same missing key as forward.
     */
    override val analyticsScreenName get() =
            if (args.getBoolean("ru.ralvodex.utair.ui.is_forward_dir")) "TariffSelectForwardDirection"
            else "TariffSelectReturnDirection"

    /**
     * A null `displayName` leaves the dialog with only its title. The OK button has no listener
     * and just dismisses the dialog.
     */
    private fun showDisableTariffDialog(displayName: String?) {
        AlertDialog.Builder(activityUnsafe)
                .setTitle(ru.ralvodex.utair.ui.R.string.tariff_select_disabled_tariff_title)
                .setMessage(displayName)
                .setPositiveButton(ru.utair.android.R.string.action_ok, null)
                .show()
    }

    companion object {
        /**
         * These are the three keys that `createPresenter` and the direction properties read back.
         * The Bundle is sized for exactly those three entries.
         */
        fun create(isForwardDirection: Boolean, isOneWayJourney: Boolean, flightId: String): TariffSelectController {
            val args = Bundle(3)
            args.putBoolean("ru.ralvodex.utair.ui.is_forward_dir", isForwardDirection)
            args.putBoolean("ru.ralvodex.utair.ui.is_one_way", isOneWayJourney)
            args.putString("ru.ralvodex.utair.ui.id", flightId)
            return TariffSelectController(args)
        }
    }
}
