/*
 * Shows one direction of a flight search, forward or return, chosen by a boolean in the
 * controller's args, and passes user actions to a FlightListPresenter built from Kodein-provided
 * services. The presenter calls back through the FlightListMvp.View methods to show loading, error
 * or content and to update the list, sort state, calendar and messages. showContent fills the
 * adapter, calendar prices and total price, then shows either the flight list or an adjacent-dates
 * panel in its place. Some margins depend on measured heights, so they are set from one-shot
 * global layout listeners. initializeView must run before any render call, because it creates the
 * adapter and inflates the children that later code reads with getChildAt(0).
 */
package ru.ralvodex.utair.ui.booking.flight_list

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.github.salomonbrys.kodein.instance

import io.reactivex.disposables.Disposable

import org.threeten.bp.LocalDate

import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.createAppBarElevationHelper
import ru.ralvodex.utair.ui.hasStationsView
import ru.ralvodex.utair.ui.showStationsView
import ru.ralvodex.utair.ui.adapterdelegates.FlightListDelegate
import ru.ralvodex.utair.ui.adapterdelegates.FlightListRoundedBottomItemDelegate
import ru.ralvodex.utair.ui.adapterdelegates.FlightListSegmentDelegate
import ru.ralvodex.utair.ui.adapterdelegates.FlightTypeDelegate
import ru.ralvodex.utair.ui.booking.flight_list.items.FlightDisplayableItemsComparator
import ru.ralvodex.utair.ui.booking.flight_list.models.FlightListPM
import ru.ralvodex.utair.ui.booking_v2.util.ProgressTag
import ru.ralvodex.utair.ui.booking_v2.util.ProgressViewHolder
import ru.ralvodex.utair.ui.booking_v2.views.AnimatedCalendarRowView
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.bottomMargin
import ru.ralvodex.utair.ui.util.bundleOfBoolean
import ru.ralvodex.utair.ui.util.ensureChildren
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.setElevationCompat
import ru.ralvodex.utair.ui.util.showSnackbar
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsAdapter
import ru.ralvodex.utair.ui.util.adapters.delegates.SpaceItemDelegate
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.itemanimator.SimpleCollapsingAnimator
import ru.ralvodex.utair.ui.views.ProgressBarView

/**
 * The LCE base class supplies the loading, content and error switching; this class adds the inner
 * states, which keep the toolbar and calendar on screen, and reports its direction through
 * progressTag and analyticsScreenName.
 */
class FlightListController(args: Bundle)
    : BaseMvpLceController<DisplayableData<FlightListPM>, FlightListMvp.View, FlightListPresenter>(args),
        FlightListMvp.View,
        ProgressViewHolder,
        AnalyticsScreenSupport {

    /**
     * Disposed in onDestroyView when it is non-null.
     */
    private var monthNameChangesSubscription: Disposable? = null

    private val appBarLayout by BindView<AppBarLayout>(R.id.appBarLayout)
    private val toolbarLayout by BindView<View>(R.id.toolbarLayout)
    private val toolbar by BindView<Toolbar>(R.id.toolbar)
    private val topProgressView by BindView<ProgressBarView>(R.id.topProgressView)
    val recyclerView by BindView<RecyclerView>(R.id.recyclerView)
    /**
     * Assigned in initializeView; showContent and updateFlightList read it, so they must not be
     * called before the view is initialized.
     */
    private var adapter by Resettable<DisplayableItemsAdapter>()
    private val calendarLayout by BindView<View>(R.id.calendarLayout)
    private val calendarView by BindView<AnimatedCalendarRowView>(R.id.calendarView)
    private val totalPriceView by BindView<TextView>(R.id.totalPriceView)
    private val totalPriceDescription by BindView<TextView>(R.id.totalPriceDescription)
    private val totalPriceLayout by BindView<View>(R.id.totalPriceLayout)
    val adjacentDatesFrameLayout by BindView<FrameLayout>(R.id.adjacentDatesFrameLayout)
    private val sortButtons by BindView<FrameLayout>(R.id.sortButtons)
    private val primaryButton by BindView<TextView>(R.id.primaryButton)
    private val sortHeaderLayout by BindView<View>(R.id.sortHeaderLayout)
    private val sortLayoutBottomDivider by BindView<View>(R.id.sortLayoutBottomDivider)
    private val progressBar by BindView<View>(R.id.progressBar)

    /**
     * A new config is built on each read; it lists the progress bar, the main content view, the
     * extra views that belong to content, and the container used for error views.
     */
    override val config get() = ControllerConfig(
            progressBarId = R.id.progressBar,
            contentViewId = R.id.recyclerView,
            additionalContentViewIds = intArrayOf(R.id.toolbarLayout, R.id.calendarLayout, R.id.totalPriceLayout, R.id.sortHeaderLayout, R.id.adjacentDatesFrameLayout),
            errorContainerViewId = R.id.innerContentView
    )

    /**
     * Defaults to true when the args lack the key, so a controller created without the flag
     * behaves as the forward-direction screen.
     */
    private val isForwardDirection: Boolean
        get() = args.getBoolean("ru.ralvodex.utair.ui.is_forward_dir", true)
    /**
     * Picks the progress tag by direction, so the forward and return screens each use their own
     * tag.
     */
    override val progressTag: ProgressTag get() = if (isForwardDirection) ProgressTag.ForwardFlights else ProgressTag.ReturnFlights
    override val progressView: ProgressBarView get() = topProgressView

    /**
     * The three interactors share the same scheduler and data cache instances, and the error
     * dispatcher and details extractor are resolved under the "booking_binding" tag.
     */
    override fun createPresenter(): FlightListPresenter {
        val scheduler: AppTaskScheduler = appKodein.instance()
        val cache: RxDataCache<BookingData> = appKodein.instance()
        val utairService: UtairService = appKodein.instance()
        return FlightListPresenter(
                inputInteractor = FlightListInputInteractor(appTaskScheduler = scheduler, utairService = utairService, dataCache = cache),
                outputInteractor = FlightListOutputInteractor(appTaskScheduler = scheduler, dataCache = cache),
                flightAvailabilityInteractor = FlightAvailabilityInteractor(dataCache = cache, appTaskScheduler = scheduler),
                timeProvider = appKodein.instance(),
                errorDispatcher = appKodein.instance("booking_binding"),
                errorDetailsExtractor = appKodein.instance("booking_binding"),
                router = FlightListRouter(router),
                analyticsService = appKodein.instance(),
                schedulers = appKodein.instance(),
                transformer = appKodein.instance()
        ).apply {
            // Copies the direction from args, so the presenter and this controller work on the
            // same leg of the trip.
            isForwardDirection = this@FlightListController.isForwardDirection
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_flight_list, container, false)
    }

    override fun initializeView(rootView: View) {
        // Back navigation goes through the activity, which can lead to onBackPressed below and
        // from there to the presenter.
        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }

        // View.findViewById checks the view itself first, so this lookup can resolve to
        // toolbarLayout itself; its elevation is zeroed, leaving elevation to the app bar helper.
        toolbarLayout.findViewById<View>(R.id.toolbarLayout).setElevationCompat(0f)

        topProgressView.bottomMargin = 0

        // The helper receives the app bar, an elevation of 4 dp and the sort divider, and is
        // registered as a scroll listener so the list's scrolling drives it.
        createAppBarElevationHelper(appBarLayout, resourcesUnsafe.dpToPxF(4), sortLayoutBottomDivider).let(recyclerView::addOnScrollListener)

        // The adapter must exist before it is attached to the RecyclerView and before any content
        // arrives.
        adapter = getInitialAdapter()
        recyclerView.layoutManager = LinearLayoutManager(activityUnsafe)
        recyclerView.adapter = adapter
        // Items added to the list animate in over 100 ms.
        recyclerView.itemAnimator = SimpleCollapsingAnimator().apply {
            addDuration = 100
        }

        // Tapping a day in the calendar asks the presenter to reload flights for that date in this
        // screen's direction.
        calendarView.setDateClickListener { _, date -> presenter.onCurrentDirectionDateChanged(date) }
        totalPriceDescription.setText(R.string.flight_list_forward_flight_price)
        primaryButton.setVisible(false)
        primaryButton.setText(R.string.action_continue)
        primaryButton.setDebouncingOnClickListener { presenter.onContinueClicked() }

        initSortButtons()
        initAdjacentDates()

        // verticalOffset goes from 0 (expanded) down to -totalScrollRange (collapsed). With a
        // range of 200, an offset of 0 moves the progress bar up by 100 px, and an offset of -200
        // leaves it in place.
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset -> progressBar.translationY = -(appBarLayout.totalScrollRange + verticalOffset) / 2f }
    }

    override fun onBackPressed(): Boolean {
        return presenter.onBackPressed()
    }

    /**
     * Station names are applied only once; later calls leave the toolbar unchanged, even when they
     * pass different names.
     */
    override fun setToolbarStationNames(departureCode: String, departureName: String, arrivalCode: String, arrivalName: String) {
        if (!toolbar.hasStationsView()) {
            toolbar.showStationsView(departureCode, departureName, arrivalCode, arrivalName)
        }
    }

    /**
     * After the base loading state, the toolbar and calendar are shown again, and the calendar is
     * locked so no date can be picked while loading.
     */
    override fun switchToInnerLoadingState() {
        super.switchToLoadingState()
        toolbarLayout.setVisible(true)
        calendarLayout.setVisible(true)
        calendarView.setInteractiveMode(enabled = false)
    }

    /**
     * Unlike the loading state, the calendar stays interactive here, so the user can leave the
     * error by choosing another date; the error's action button is hidden.
     */
    override fun switchToInnerErrorState(errorDescription: ErrorViewDesc, tag: String) {
        super.switchToErrorState(errorDescription, tag)
        calendarView.setInteractiveMode(enabled = true)
        toolbarLayout.setVisible(true)
        calendarLayout.setVisible(true)
        setErrorActionButtonVisible(false)
    }

    /**
     * Order matters: renderAdjacentDatesLayout runs last and overrides the visibility of the list,
     * total price and sort header set earlier in this method.
     */
    override fun showContent(data: DisplayableData<FlightListPM>) {
        super.showContent(data)
        adapter.setContent(data.displayableItems)
        calendarView.setInteractiveMode(true)
        // When showMinimalPrices is false, the calendar's prices are not touched, so prices set by
        // an earlier call stay on screen.
        if (data.originalData.showMinimalPrices) {
            calendarView.setMinimalPrices(minimalPrices = data.originalData.minimalPrices, currencyCode = data.originalData.currencyCode)
        }
        // The price text is only updated when a price exists; otherwise the two views below are
        // hidden, and the old text stays in them.
        data.originalData.forwardFlightPrice?.let {
            totalPriceView.text = it.formatPrice(data.originalData.currencyCode)
        }
        totalPriceView.setVisible(data.originalData.forwardFlightPrice != null)
        totalPriceDescription.setVisible(data.originalData.forwardFlightPrice != null)
        sortHeaderLayout.setVisible(data.originalData.showSortingPanel)
        updateRecyclerViewBottomMargin()
        renderAdjacentDatesLayout(data.originalData)
        renderOppositeDirectionDateChange(data.originalData)
    }

    private fun renderOppositeDirectionDateChange(pm: FlightListPM) {
        // Runs only when the presenter reports that the other leg's date was moved. The forward
        // screen then reports a changed return date, and the return screen a changed forward date.
        pm.changedOppositeDirectionDate?.run {
            val formattedDate = format(DateFormatters.DAY_MONTH)
            val id = if (isForwardDirection) R.string.flight_list_return_date_changed else R.string.flight_list_forward_date_changed
            val msg = resourcesUnsafe.getString(id, formattedDate)
            val snackbar = Snackbar.make(calendarView, msg, Snackbar.LENGTH_LONG)
            showSnackbar(snackbar)
        }
    }

    /**
     * Shows both adjacent dates, only one, or none. While any adjacent date exists, the flight
     * list, total price and sort header are hidden and the adjacent-dates panel is shown instead.
     */
    private fun renderAdjacentDatesLayout(pm: FlightListPM) {
        val hasAdjacentDates = pm.adjacentDateLeft != null || pm.adjacentDateRight != null
        if (hasAdjacentDates) {
            // Child 0 is the layout inflated in initAdjacentDates.
            val adjacentDatesRootView = adjacentDatesFrameLayout.getChildAt(0)
            val adjacentFlightDateLeftView = adjacentDatesRootView.findViewById<TextView>(R.id.adjacentFlightDateLeft)
            val adjacentFlightDateRightView = adjacentDatesRootView.findViewById<TextView>(R.id.adjacentFlightDateRight)
            val adjacentFlightPriceLeftView = adjacentDatesRootView.findViewById<TextView>(R.id.adjacentFlightPriceLeft)
            val adjacentFlightPriceRightView = adjacentDatesRootView.findViewById<TextView>(R.id.adjacentFlightPriceRight)
            val adjacentFlightDateLeftWrapper = adjacentDatesRootView.findViewById<LinearLayout>(R.id.adjacentFlightDateLeftWrapper)
            val adjacentFlightDateRightWrapper = adjacentDatesRootView.findViewById<LinearLayout>(R.id.adjacentFlightDateRightWrapper)
            val verticalDivider = adjacentDatesRootView.findViewById<View>(R.id.adjacentFlightVerticalDivider)

            if (pm.adjacentDateLeft != null && pm.adjacentDateRight != null) {
                adjacentFlightDateLeftView.text = pm.adjacentDateLeft.date.format(DateFormatters.DAY_MONTH)
                adjacentFlightDateRightView.text = pm.adjacentDateRight.date.format(DateFormatters.DAY_MONTH)
                // takeIf turns the text into null when minimal prices are off; the price view is
                // then hidden and its text cleared.
                val priceLeftText = resourcesUnsafe.getString(R.string.flight_list_price, pm.adjacentDateLeft.minPrice.formatPrice(pm.currencyCode))
                        .takeIf { pm.showMinimalPrices }
                val priceRightText = resourcesUnsafe.getString(R.string.flight_list_price, pm.adjacentDateRight.minPrice.formatPrice(pm.currencyCode))
                        .takeIf { pm.showMinimalPrices }
                adjacentFlightPriceLeftView.setVisible(!priceLeftText.isNullOrBlank())
                adjacentFlightPriceRightView.setVisible(!priceRightText.isNullOrBlank())
                adjacentFlightPriceLeftView.text = priceLeftText
                adjacentFlightPriceRightView.text = priceRightText
                // The tags hold the date info that the click listeners from initAdjacentDates read
                // back and pass to the presenter.
                adjacentFlightDateLeftWrapper.tag = pm.adjacentDateLeft
                adjacentFlightDateRightWrapper.tag = pm.adjacentDateRight
                adjacentFlightDateLeftWrapper.setVisible(true)
                adjacentFlightDateRightWrapper.setVisible(true)
                verticalDivider?.setVisible(true)
            } else if (pm.adjacentDateLeft == null && pm.adjacentDateRight == null) {
                adjacentFlightDateLeftWrapper.setVisible(false)
                adjacentFlightDateRightWrapper.setVisible(false)
                verticalDivider?.setVisible(false)
            } else {
                // Exactly one date is non-null here, and it is always shown in the left slot,
                // whichever side it came from; the right slot and divider are hidden.
                val pmDate = pm.adjacentDateLeft ?: pm.adjacentDateRight
                        ?: throw IllegalStateException("expected not null date info")

                adjacentFlightDateLeftView.text = pmDate.date.format(DateFormatters.DAY_MONTH)
                val priceLeftText = resourcesUnsafe.getString(R.string.flight_list_price, pmDate.minPrice.formatPrice(pm.currencyCode))
                        .takeIf { pm.showMinimalPrices }
                adjacentFlightPriceLeftView.setVisible(!priceLeftText.isNullOrBlank())
                adjacentFlightPriceLeftView.text = priceLeftText
                adjacentFlightDateLeftWrapper.tag = pmDate
                adjacentFlightDateLeftWrapper.setVisible(true)
                adjacentFlightDateRightWrapper.setVisible(false)
                verticalDivider?.setVisible(false)
            }
        }
        // These are infix calls of setVisible.
        recyclerView setVisible !hasAdjacentDates
        totalPriceLayout setVisible !hasAdjacentDates
        // Even when the presenter asks for the sort panel, it stays hidden while the
        // adjacent-dates panel is shown.
        sortHeaderLayout setVisible (pm.showSortingPanel && !hasAdjacentDates)
        adjacentDatesFrameLayout setVisible hasAdjacentDates

        if (hasAdjacentDates) {
            // дожидаемся прогрузки аппбара, что бы узнать его размеры и проставить правильный marginBottom
            appBarLayout.let { appBarLayout ->
                appBarLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        appBarLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        adjacentDatesFrameLayout.bottomMargin = appBarLayout.totalScrollRange
                    }
                })
            }
        }
    }

    /**
     * The list's bottom margin is set only while it is still 0, so the bottom inset from
     * totalPriceLayout is taken once and is not updated if that layout's height changes later.
     */
    private fun updateRecyclerViewBottomMargin() {
        if (recyclerView.bottomMargin == 0) {
            if (totalPriceLayout.height > 0) { // если лейаут (totalPriceLayout) успел дорисоваться и имеет валидную высоту (не 0)
                recyclerView.bottomMargin = totalPriceLayout.height
            } else { // ждем пока лейаут (totalPriceLayout) дорисуется и сообщит 'listener'-у свои размеры
                // The listener runs once, after the next layout pass. If the height is still 0 at
                // that point, the margin stays 0 and the next showContent tries again.
                totalPriceLayout.let { view ->
                    view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            recyclerView.bottomMargin = view.height
                        }
                    })
                }
            }
        }
    }

    /**
     * The calendar row shows the day that the presenter marks as current for this direction.
     */
    override fun setSelectedDate(date: LocalDate) {
        calendarView.setSelectedDate(date)
    }

    /**
     * Limits the calendar row to the range of dates between the two values passed in.
     */
    override fun setDateRange(startDate: LocalDate, endDate: LocalDate) {
        calendarView.setDateRange(startDate, endDate)
    }

    /**
     * Reads the flag without a default, so args that lack the key give the return-direction name.
     */
    override val analyticsScreenName: String
        get() {
            return if (args.getBoolean("ru.ralvodex.utair.ui.is_forward_dir")) {
                "FlightListForwardDirection"
            } else {
                "FlightListReturnDirection"
            }
        }

    /**
     * The dialog can't be cancelled and has a single button, so the only way out is continue,
     * which the presenter handles.
     */
    override fun showSavedOfferNotCompatibleError() {
        AlertDialog.Builder(activityUnsafe)
                .setTitle(R.string.flight_list_error_saved_offer_not_compatible_title)
                .setMessage(R.string.flight_list_error_saved_offer_not_compatible_message)
                .setPositiveButton(R.string.action_continue, { _, _ ->
                    presenter.onSavedOfferNotCompatibleContinueClicked()
                })
                .setCancelable(false)
                .show()
    }

    /**
     * Short snackbar, anchored to the calendar, about a return flight that departs before the
     * forward flight arrives.
     */
    override fun showFlightsOverlapMessage() {
        Snackbar.make(calendarView, R.string.flight_list_error_return_departure_before_forward_arrival, Snackbar.LENGTH_SHORT).let { snackbar ->
            showSnackbar(snackbar)
        }
    }

    /**
     * Short snackbar, anchored to the calendar, about too little time between the two flights.
     */
    override fun showFlightsTooCloseMessage() {
        Snackbar.make(calendarView, R.string.flight_list_error_small_time_between_flights, Snackbar.LENGTH_SHORT).let { snackbar ->
            showSnackbar(snackbar)
        }
    }

    /**
     * Unlike the setContent call in showContent, this goes through the adapter's diffing path,
     * used for changes such as sorting or expanding a flight.
     */
    override fun updateFlightList(items: List<DisplayableItem>) {
        adapter.setDiffedContent(items)
    }

    /**
     * FlightListSortType.ByTime and FlightListSortType.ByPrice select their own button; null or
     * any other value deselects both buttons.
     */
    override fun setSortType(type: FlightListSortType?) {
        val buttonContainer = sortButtons.getChildAt(0)
        val sortByTimeButton = buttonContainer.findViewById<TextView>(R.id.sortByTimeButton)
        val sortByPriceButton = buttonContainer.findViewById<TextView>(R.id.sortByPriceButton)
        when (type) {
            FlightListSortType.ByTime -> {
                sortByTimeButton.isSelected = true
                sortByPriceButton.isSelected = false
            }
            FlightListSortType.ByPrice -> {
                sortByTimeButton.isSelected = false
                sortByPriceButton.isSelected = true
            }
            else -> {
                sortByTimeButton.isSelected = false
                sortByPriceButton.isSelected = false
            }
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Disposed after the base class has torn down the view.
        monthNameChangesSubscription?.dispose()
    }

    /**
     * The flight delegate's two callbacks forward expand/collapse toggles (flight id and expanded
     * flag) and flight selection to the presenter.
     */
    private fun getInitialAdapter(): DisplayableItemsAdapter {
        return DisplayableItemsAdapter(
                FlightTypeDelegate(),
                FlightListDelegate(
                        { flightId, isExpanded -> presenter.onFlightExpandClicked(flightId, isExpanded) },
                        { flight -> presenter.onFlightItemClicked(flight) }
                ),
                FlightListSegmentDelegate(),
                FlightListRoundedBottomItemDelegate(),
                SpaceItemDelegate())
                .apply { displayableItemsComparator = FlightDisplayableItemsComparator() }
    }

    private fun initAdjacentDates() {
        // The panel's content is inflated here, and renderAdjacentDatesLayout later reads it as
        // child 0.
        adjacentDatesFrameLayout.ensureChildren(count = 1, layoutResId = R.layout.layout_flight_list_adjacent_dates)
        val contentView = adjacentDatesFrameLayout.getChildAt(0)
        contentView.findViewById<View>(R.id.adjacentFlightDateLeftWrapper).setOnClickListener {
            // The nullable cast passes null to the presenter when the wrapper has no tag yet, for
            // example when it is tapped before any content has been rendered.
            presenter.onAdjacentDateClicked(it.tag as FlightListPM.AdjacentDateInfo?)
        }
        contentView.findViewById<View>(R.id.adjacentFlightDateRightWrapper).setOnClickListener {
            presenter.onAdjacentDateClicked(it.tag as FlightListPM.AdjacentDateInfo?)
        }
        // Starts a new search from the adjacent-dates panel instead of picking one of its dates.
        contentView.findViewById<View>(R.id.adjacentFlightNewSearchButton).setOnClickListener {
            presenter.onAdjacentDateNewSearchClicked()
        }
    }

    private fun initSortButtons() {
        // setSortType reads these buttons back through child 0, so it depends on this inflation.
        sortButtons.ensureChildren(count = 1, layoutResId = R.layout.header_flight_list_sorting)
        val buttonContainer = sortButtons.getChildAt(0)
        val sortByTimeButton = buttonContainer.findViewById<TextView>(R.id.sortByTimeButton)
        val sortByPriceButton = buttonContainer.findViewById<TextView>(R.id.sortByPriceButton)
        sortByTimeButton.setOnClickListener {
            presenter.onSortByTimeClicked()
        }
        sortByPriceButton.setOnClickListener {
            presenter.onSortByPriceClicked()
        }
    }

    companion object {
        /**
         * Builds the args bundle with the direction flag under the same key that
         * isForwardDirection and analyticsScreenName read.
         */
        fun create(forwardDirection: Boolean) =
                FlightListController(bundleOfBoolean("ru.ralvodex.utair.ui.is_forward_dir", forwardDirection))
    }

}
