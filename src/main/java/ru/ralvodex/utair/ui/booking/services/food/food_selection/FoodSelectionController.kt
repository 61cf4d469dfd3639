/*
 * Shows a food-selection screen: a toolbar, a tabbed ViewPager of meal types filled by a pager
 * adapter, and a save button, for one passenger on one segment. The companion factories pack ids
 * and the flow type into a Bundle. The init block reads that Bundle to build the adapter, and
 * createPresenter reads it to wire the interactors, analytics and error handling into the
 * presenter. Data arrives as a FoodSelectionPM in showContent, which refreshes the tabs, the title
 * and the selected page. An inner listener reports settled page switches to the presenter, and it
 * lives only between initializeView and onDestroyView.
 */
package ru.ralvodex.utair.ui.booking.services.food.food_selection

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.booking.services.food.food_selection.models.FoodSelectionPM
import ru.ralvodex.utair.ui.booking.services.getServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.getServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.services.addAnalyticsFlowScreenPrefix
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import timber.log.Timber

class FoodSelectionController(args: Bundle)
    : BaseMvpLceController<FoodSelectionPM, FoodSelectionMvp.View, FoodSelectionPresenter>(args),
        FoodSelectionMvp.View, AnalyticsScreenSupport {

    /**
     * Null whenever no view exists, because initializeView creates it and onDestroyView clears it,
     * so showContent reaches it through a safe call.
     */
    private var analyticsPageChangeListener: PageChangeAnalyticsSendListener? = null

    override val config: ControllerConfig
        get() = ControllerConfig(
                R.id.progressBar,
                R.id.contentView
        )

    private val toolbar: Toolbar by BindView(R.id.toolbar)
    private val viewPager: ViewPager by BindView(R.id.viewPager)

    /**
     * Built once from the arguments and kept across view recreation; every new view attaches this
     * same instance to its pager.
     */
    private val adapter: FoodServicePagerAdapter

    /**
     * Stored as the enum ordinal and restored by index, so createForBookingFlow's Booking.ordinal
     * comes back as Booking; reordering the enum constants changes what stored values map to.
     */
    private val appFlowType: AppFlowType
        get() = AppFlowType.values()[args.getInt(ARGS_APP_FLOW_TYPE)]

    init {
        val segmentId = args.getString(ARGS_SEGMENT_ID)
        val passengerId = args.getString(ARGS_PASSENGER_ID)
        // Null in the booking flow, since createForBookingFlow never puts ARGS_ORDER_ID and
        // Bundle.getString returns null for a missing key.
        val orderId = args.getString(ARGS_ORDER_ID)
        val appFlowType = appFlowType
        adapter = FoodServicePagerAdapter(this, segmentId, passengerId, orderId, appFlowType)
    }

    override fun createPresenter(): FoodSelectionPresenter {
        val kodein = appKodein
        val scheduler: AppTaskScheduler = kodein.instance()
        val router = FoodSelectionRouter(this.router)
        // Both interactors below are built on this one storage instance, keyed by the order id,
        // which may be null.
        val bookingFlowStorage = getServiceSelectionStateAdapter(args.getString(ARGS_ORDER_ID), kodein)

        val foodSelectionInputInteractor = FoodSelectionInputInteractor(bookingFlowStorage, scheduler)
        val foodSelectionSavingInteractor = FoodSelectionSavingInteractor(bookingFlowStorage, scheduler)

        val serviceAnalyticsAdapter = getServiceAnalyticsAdapter(
                args.getString(ARGS_ORDER_ID),
                this.appFlowType,
                kodein
        )

        // The dispatcher and the extractor are both the instances bound under the
        // "booking_binding" tag.
        val errorDispatcher: ErrorDispatcher = kodein.instance("booking_binding")
        val errorDetailsExtractor: ErrorDetailsExtractor = kodein.instance("booking_binding")
        val schedulers: AppSchedulers = kodein.instance()

        with(FoodSelectionPresenter(foodSelectionInputInteractor, foodSelectionSavingInteractor,
                serviceAnalyticsAdapter, router,
                errorDispatcher, errorDetailsExtractor,
                schedulers)) {
            val passengerId = args.getString(ARGS_PASSENGER_ID)
            val segmentId = args.getString(ARGS_SEGMENT_ID)
            // The passenger and segment ids are set on the presenter before it is returned.
            setParams(FoodSelectionInputInteractor.Params(passengerId, segmentId))
            return this
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(ru.utair.android.R.layout.content_food_selection, container, false)
    }

    override fun initializeView(rootView: View) {
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
        val tabLayout = rootView.findViewById<TabLayout>(R.id.tabLayout)
        // The adapter must be on the pager before setupWithViewPager, which builds the tabs from
        // the adapter's pages.
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)

        analyticsPageChangeListener = PageChangeAnalyticsSendListener()
        // A fresh listener is added for each new view, so a recreated view starts with no stale
        // scroll state or skip flag.
        viewPager.addOnPageChangeListener(analyticsPageChangeListener!!)

        val saveButton = rootView.findViewById<Button>(R.id.primaryButton)
        saveButton.setText(ru.ralvodex.utair.ui.R.string.action_save)
        saveButton.setOnClickListener { presenter.onSaveButtonClick() }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        analyticsPageChangeListener = null
    }

    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        // The presenter is told first, and the base class then decides whether the press was
        // consumed.
        return super.onBackPressed()
    }

    override fun showContent(data: FoodSelectionPM) {
        super.showContent(data)
        // The tabs are replaced before the index lookup, so selectedIndex refers to the new pages.
        adapter.setMealTypes(data.mealTypes)
        if (data.selectedMealType != null) {
            // When the pager is laid out and the page changes, the animated setCurrentItem below
            // ends SETTLING to IDLE, so this flag suppresses exactly one report to keep the
            // programmatic jump out of analytics. The flag is consumed by the next settled change,
            // whoever caused it.
            val selectedIndex = data.mealTypes.indexOf(data.selectedMealType)
            // For example, with the pager laid out, currentItem 0 and the selected index 2, the
            // flag becomes true and the settle of the smooth scroll is not reported. If
            // currentItem is already 2, no scroll happens, so the flag stays false.
            analyticsPageChangeListener?.setSkipNextPageChange(
                    ViewCompat.isLaidOut(viewPager) && selectedIndex != viewPager.currentItem)
            viewPager.setCurrentItem(selectedIndex, true)
        }
        toolbar.title = data.title
    }

    override val analyticsScreenName: String
        get() = addAnalyticsFlowScreenPrefix(ANALYTICS_SCREEN_NAME, appFlowType)

    /**
     * Counts a page change only when the scroll state goes from SETTLING to IDLE. A swipe
     * (DRAGGING, SETTLING, IDLE) or a tab tap that scrolls is therefore reported once, at its
     * final IDLE.
     */
    private inner class PageChangeAnalyticsSendListener : ViewPager.SimpleOnPageChangeListener() {
        // Null until the first state callback, so the first IDLE the listener sees can never be
        // reported.
        private var previousState: Int? = null
        private var skipNextPageChange: Boolean = false

        fun setSkipNextPageChange(skipNextPageChange: Boolean) {
            this.skipNextPageChange = skipNextPageChange
        }

        override fun onPageScrollStateChanged(nextScrollState: Int) {
            if (nextScrollState == ViewPager.SCROLL_STATE_IDLE && previousState != null && previousState == ViewPager.SCROLL_STATE_SETTLING) {
                if (!skipNextPageChange) {
                    presenter.onComplectPageSwitched()
                } else {
                    Timber.d("skipping page change event report")
                    // Reset here, so each setSkipNextPageChange(true) drops at most one report.
                    skipNextPageChange = false
                }
            }
            previousState = nextScrollState
        }
    }

    companion object {
        private const val ARGS_PASSENGER_ID = "ru.ralvodex.utair.ui.passenger_id"
        private const val ARGS_SEGMENT_ID = "ru.ralvodex.utair.ui.segment_id"
        private const val ARGS_ORDER_ID = "ru.ralvodex.utair.ui.order_id"
        private const val ARGS_APP_FLOW_TYPE = "ru.ralvodex.utair.ui.services_flow_type"

        private const val ANALYTICS_SCREEN_NAME = "FoodSelection"

        /**
         * Leaves out the order id, so this flow's storage and analytics adapters are looked up
         * with a null id.
         */
        fun createForBookingFlow(passengerId: String, segmentId: String)
                = FoodSelectionController(Bundle().apply {
            putString(ARGS_PASSENGER_ID, passengerId)
            putString(ARGS_SEGMENT_ID, segmentId)
            putInt(ARGS_APP_FLOW_TYPE, AppFlowType.Booking.ordinal)
        })


        /**
         * Stores every argument, including the caller's flow type as its ordinal.
         */
        fun createForOrder(passengerId: String, segmentId: String, orderId: String, appFlowType: AppFlowType)
                = FoodSelectionController(Bundle().apply {
            putString(ARGS_PASSENGER_ID, passengerId)
            putString(ARGS_SEGMENT_ID, segmentId)
            putString(ARGS_ORDER_ID, orderId)
            putInt(ARGS_APP_FLOW_TYPE, appFlowType.ordinal)
        })
    }
}
