/*
 * Shows a baggage selection screen: a tab strip bound to a view pager with one page per flight
 * direction group, a total price footer and a save button. The presenter is built from arguments
 * in the Bundle (flow type ordinal and, for order flows, an order id). The input and save
 * interactors share one scheduler and one selection state adapter keyed by that order id. Data
 * arrives through showContent, which builds the pager adapter and tabs, and later changes come
 * through updateContent and setTotalPrice. Baggage item clicks, save and back presses are
 * forwarded to the presenter.
 */
package ru.ralvodex.utair.ui.booking.services.baggage

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.github.salomonbrys.kodein.instance

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.main.GroupedDisplayableData
import ru.ralvodex.utair.domain.models.main.OldAppFlowTypes
import ru.ralvodex.utair.domain.models.main.toOldAppFlowTypes
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelection
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.services.getServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.getServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.services.baggage.views.BaggageSelectionTabItemView
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.services.addAnalyticsFlowScreenPrefix
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.setElevationCompat
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.views.TotalPriceView

class BaggageSelectionController(args: Bundle) :
        BaseMvpLceController<GroupedDisplayableData<Direction, BaggageSelection>, BaggageSelectionMvp.View, BaggageSelectionPresenter>(args),
        BaggageSelectionMvp.View, AnalyticsScreenSupport {

    private val directionTabLayout by BindView<TabLayout>(R.id.directionTabLayout)
    private val directionViewPager by BindView<ViewPager>(R.id.directionViewPager)
    private val totalPriceView by BindView<TotalPriceView>(R.id.totalPriceView)

    /**
     * Created in showContent and null until then, so an updateContent call that comes earlier does
     * nothing because of the safe call.
     */
    private var viewPagerAdapter: BaggageSelectionPageAdapter? = null

    override val config: ControllerConfig
        get() = ControllerConfig(
                progressBarId = R.id.progressBar,
                contentViewId = R.id.contentView,
                additionalContentViewIds = intArrayOf(R.id.toolbar)
        )

    /**
     * Reads the ordinal written by the companion factories; a missing key gives 0 from getInt and
     * so maps to the first AppFlowType constant.
     */
    private val appFlowType: AppFlowType
        get() = AppFlowType.values()[args.getInt("ru.ralvodex.utair.ui.services_flow_type")]

    /**
     * For the booking flow no order id is stored, so getString returns null here.
     */
    private val oldAppFlowTypes: OldAppFlowTypes
        get() = appFlowType.toOldAppFlowTypes(
                orderId = args.getString("ru.ralvodex.utair.ui.order_id")
        )

    override fun createPresenter(): BaggageSelectionPresenter {
        // Null in the booking flow for the same reason, and that null becomes the flow key for the
        // state and analytics adapters.
        val orderId = args.getString("ru.ralvodex.utair.ui.order_id")
        val appTaskScheduler: AppTaskScheduler = appKodein.instance()
        val serviceSelectionStateAdapter = getServiceSelectionStateAdapter(
                flowKey = orderId,
                kodein = appKodein
        )
        // The input and save interactors get the same serviceSelectionStateAdapter instance, while
        // the change interactor only gets the scheduler.
        return BaggageSelectionPresenter(
                inputInteractor = BaggageSelectionInputInteractor(
                        appTaskScheduler = appTaskScheduler,
                        stateAdapter = serviceSelectionStateAdapter
                ),
                selectionChangeInteractor = BaggageSelectionChangeInteractor(
                        appTaskScheduler = appTaskScheduler
                ),
                selectionSaveInteractor = BaggageSelectionSaveInteractor(
                        appTaskScheduler = appTaskScheduler,
                        stateAdapter = serviceSelectionStateAdapter
                ),
                router = BaggageSelectionRouter(router),
                serviceAnalyticsAdapter = getServiceAnalyticsAdapter(
                        flowKey = orderId,
                        appFlowType = appFlowType,
                        kodein = appKodein),
                errorDispatcher = appKodein.instance("booking_binding"),
                errorDetailsExtractor = appKodein.instance("booking_binding"),
                transformer = appKodein.instance(),
                schedulers = appKodein.instance()
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(R.layout.content_baggage_selection, container, false)

    override fun initializeView(rootView: View) {
        rootView.findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(
                    activityUnsafe.getString(R.string.booking_baggage_title)
            )
            setNavigationOnClickListener {
                activityUnsafe.onBackPressed()
            }
        }
        (rootView.findViewById<View>(R.id.toolbarLayout)).setElevationCompat(0f)
        // The footer description text depends on whether the flow is the in-order services flow
        // rather than booking.
        val totalPriceDescription = activityUnsafe.getString(
                if (!oldAppFlowTypes.isInOrderServicesFlow()) {
                    R.string.booking_services_baggage_total_price_description
                } else {
                    R.string.booking_services_order_baggage_total_price_description

                }
        )
        totalPriceView.setDescription(totalPriceDescription)
        val primaryButton = rootView.findViewById<TextView>(R.id.primaryButton)
        primaryButton.setText(R.string.action_save)
        // Save handling is left entirely to the presenter; the controller only forwards the click.
        primaryButton.setOnClickListener {
            presenter.onSaveButtonClicked()
        }
    }

    /**
     * Analytics is logged before delegating, so the event is recorded whatever the base class
     * returns.
     */
    override fun onBackPressed(): Boolean {
        presenter.logAnalyticsOnBackPressed()
        return super.onBackPressed()
    }

    override fun showContent(data: GroupedDisplayableData<Direction, BaggageSelection>) {
        super.showContent(data)
        // pagesCount equals the number of displayable groups, so there is one pager page per
        // group.
        viewPagerAdapter = BaggageSelectionPageAdapter(
                onBaggageItemClicked = { baggageServiceKey ->
                    presenter.onBaggageItemClicked(baggageServiceKey)
                },
                pagesCount = data.displayableItems.size
        )
        directionViewPager.adapter = viewPagerAdapter
        // With autoRefresh set to false, the tabs are filled from the adapter at this point and
        // are not rebuilt when the adapter's data later changes.
        directionTabLayout.setupWithViewPager(directionViewPager, false)
        val baggageSelection = data.originalData
        val selectionState = baggageSelection.selectionState
        // With fewer than two segments an extra tab is appended; for example, one outbound segment
        // gives two tabs, and the second has no segment and falls into the else branch below.
        if (baggageSelection.segments.size < 2) {
            directionTabLayout.addTab(directionTabLayout.newTab())
        }
        // Tab i is matched to segment i by position; a tab with a segment gets a custom view
        // showing the departure text and the arrival city code.
        for (i in 0 until directionTabLayout.tabCount) {
            val tabItemView = BaggageSelectionTabItemView(activityUnsafe)
            val segment = baggageSelection.segments.getOrNull(i)
            if (segment != null) {
                tabItemView.setContent(
                        departurePoint = getDeparturePoint(segment),
                        arrivalPoint = segment.arrivalCityCode
                )
                directionTabLayout.getTabAt(i)?.apply {
                    customView = tabItemView
                }
            } else {
                // Tabs without a segment make the tab strip ignore touches
                (directionTabLayout.getChildAt(0) as LinearLayout).run {
                    (0 until childCount)
                            .map { getChildAt(it) }
                            .forEach { it.setOnTouchListener { _, _ -> true } }
                }
            }
        }
        // Pages receive the group values in the iteration order of displayableItems, which must
        // match the tab order.
        viewPagerAdapter?.updateContent(
                data.displayableItems.map { it.value }
        )
        totalPriceView.setTotalPriceAmount(
                formatPrice(
                        amount = selectionState.totalPrice,
                        currencyCode = selectionState.currency
                )
        )
        // A zero total hides the description, so it appears only once something priced is
        // selected.
        totalPriceView.setDescriptionVisibility(selectionState.totalPrice > 0)
    }

    /**
     * Used for price changes after a selection; it formats and toggles the description the same
     * way showContent does.
     */
    override fun setTotalPrice(price: Float, currency: String) {
        totalPriceView.setTotalPriceAmount(formatPrice(amount = price, currencyCode = currency))
        totalPriceView.setDescriptionVisibility(price > 0)
    }

    /**
     * Only the pager pages are refreshed; tabs stay as showContent built them.
     */
    override fun updateContent(content: GroupedDisplayableData<Direction, BaggageSelection>) {
        viewPagerAdapter?.updateContent(
                content.displayableItems.map { it.value }
        )
    }

    /**
     * The screen name gets a prefix that depends on the flow type, so each flow reports its own
     * name.
     */
    override val analyticsScreenName: String
        get() = addAnalyticsFlowScreenPrefix("BaggageSelection", appFlowType)

    /**
     * For a segment with Direction.To, the depart string is formatted with its departure city
     * code, and Back uses the return string; a null segment or any other direction gives an empty
     * string.
     */
    private fun getDeparturePoint(segment: BaggageSelection.Segment?): String {
        return when (segment?.direction) {
            Direction.To -> activityUnsafe.getString(
                    R.string.booking_services_baggage_tab_text_depart,
                    segment.departureCityCode
            )
            Direction.Back -> activityUnsafe.getString(
                    R.string.booking_services_baggage_tab_text_return,
                    segment.departureCityCode
            )
            else -> ""
        }
    }

    companion object {
        /**
         * The booking flow stores only the flow type ordinal, so oldAppFlowTypes and
         * createPresenter see a null order id.
         */
        fun createForBookingFlow() = BaggageSelectionController(
                Bundle().apply {
                    putInt("ru.ralvodex.utair.ui.services_flow_type", AppFlowType.Booking.ordinal)
                }
        )

        /**
         * The ordinal ties the Bundle to the declaration order of AppFlowType, so reordering that
         * enum changes how stored arguments are read back.
         */
        fun createForOrder(orderId: String, appFlowType: AppFlowType) = BaggageSelectionController(
                Bundle().apply {
                    putString("ru.ralvodex.utair.ui.order_id", orderId)
                    putInt("ru.ralvodex.utair.ui.services_flow_type", appFlowType.ordinal)
                }
        )
    }
}
