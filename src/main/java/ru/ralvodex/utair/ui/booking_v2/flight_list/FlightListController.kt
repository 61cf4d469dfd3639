/*
 * Shows flight search results for one trip direction, with a scrolling calendar row, adjacent-date
 * shortcuts, sort buttons and a continue button, as the view side of an MVI screen whose presenter
 * it builds itself. User actions go into the shared eventsRelay as pairs of an integer code and a
 * payload, and each intent method gives the presenter the stream for one code. Month changes are
 * the exception and come straight from the calendar view. State comes back through
 * renderViewState, which hands the new and previous states to a diff dispatcher that targets this
 * controller as its renderer. initializeView must run before any render call, because renderData
 * expects the adapter that setupFlightList installs.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import io.reactivex.Observable
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.interactors.booking.flight_list.FlightListInteractor
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightListSortType
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.ui.booking_v2.R
import ru.ralvodex.utair.ui.booking_v2.util.ProgressTag
import ru.ralvodex.utair.ui.booking_v2.util.ProgressViewHolder
import ru.ralvodex.utair.ui.booking_v2.views.AnimatedCalendarRowView
import ru.ralvodex.utair.ui.createAppBarElevationHelper
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.bundleOfBoolean
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.getDisplayNameStandalone
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.bottomMargin
import ru.ralvodex.utair.ui.util.setElevationCompat
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemsAdapter
import ru.ralvodex.utair.ui.views.ProgressBarView

/**
 * Acts as its own view, router, renderer and progress holder, so the presenter gets this same
 * object as its router and the dispatcher gets it as its render target.
 */
class FlightListController(
        args: Bundle
) : BaseUtairMviController<FlightList.View, FlightList.ViewState, FlightListPresenter>(args), FlightList.Router,
        FlightList.View, FlightList.ViewStateRenderer, ProgressViewHolder {

    companion object {
        /**
         * Stores the direction flag under ARG_IS_FORWARD_DIR; isForwardDirection reads it back and
         * defaults to true when the key is missing.
         */
        fun create(isForward: Boolean) : FlightListController {
            return FlightListController(args = bundleOfBoolean(ARG_IS_FORWARD_DIR, isForward))
        }

        private const val ARG_IS_FORWARD_DIR = "ru.ralvodex.utair.ui.is_forward_dir"
    }

    /**
     * Names the progress view, the main list, the extra views grouped with that list and the
     * container for error views, for the base controller's loading and error handling.
     */
    override val config get() = ControllerConfig(
            progressBarId = R.id.flightListProgressBar,
            contentViewId = R.id.flightListRecyclerView,
            additionalContentViewIds = intArrayOf(
                    R.id.toolbarLayout,
                    R.id.flightListCalendarLayout,
                    R.id.flightListAdjacentDatesLayout,
                    R.id.flightListSortHeaderLayout,
                    R.id.flightListAdjacentDatesLayout,
                    R.id.flightListTotalPriceLayout
            ),
            errorContainerViewId = R.id.flightListInnerContentView)

    private val appBarLayout: AppBarLayout by BindView(R.id.flightListAppbar)
    private val toolbarLayout: View by BindView(R.id.toolbarLayout)
    private val toolbar: Toolbar by BindView(R.id.toolbar)
    private val topProgressView: ProgressBarView by BindView(R.id.topProgressView)

    private val recyclerView: RecyclerView by BindView(R.id.flightListRecyclerView)
    private val monthNameView: TextView by BindView(R.id.flightListMonthNameView)
    private val calendarLayout: View by BindView(R.id.flightListCalendarLayout)
    private val calendarView: AnimatedCalendarRowView by BindView(R.id.flightListCalendarView)

    private val totalPriceView: TextView by BindView(R.id.totalPriceAmount)
    private val totalPriceDescription: TextView by BindView(R.id.totalPriceDescription)
    private val totalPriceLayout: View by BindView(R.id.flightListTotalPriceLayout)
    private val adjacentDatesLayout: View by BindView(R.id.flightListAdjacentDatesLayout)
    private val adjacentFlightDateLeftWrapper: View by BindView(R.id.flightListAdjacentFlightDateLeftWrapper)
    private val adjacentFlightDateRightWrapper: View by BindView(R.id.flightListAdjacentFlightDateRightWrapper)
    private val adjacentFlightDateLeft: TextView by BindView(R.id.flightListAdjacentFlightDateLeft)
    private val adjacentFlightDateRight: TextView by BindView(R.id.flightListAdjacentFlightDateRight)
    private val adjacentFlightPriceLeft: TextView by BindView(R.id.flightListAdjacentFlightPriceLeft)
    private val adjacentFlightPriceRight: TextView by BindView(R.id.flightListAdjacentFlightPriceRight)
    private val adjacentFlightNewSearchButton: TextView by BindView(R.id.flightListAdjacentFlightNewSearchButton)
    private val primaryButton: TextView by BindView(R.id.primaryButton)

    private val sortHeaderLayout: View by BindView(R.id.flightListSortHeaderLayout)
    private val sortByTimeButton: TextView by BindView(R.id.flightListSortByTimeButton)
    private val sortByPriceButton: TextView by BindView(R.id.flightListSortByPriceButton)
    private val sortLayoutBottomDivider: View by BindView(R.id.flightListSortHeaderDivider)

    private val progressBar: View by BindView(R.id.flightListProgressBar)
    private val searchingFlightsTitle: TextView by BindView(R.id.flightListSearchingFlightsTitle)

    /**
     * Built with this controller as target; renderViewState passes it each new state together with
     * the previous one.
     */
    private val renderDispatcher = ViewStateDiffDispatcher.Builder().target(this).build()

    /**
     * The direction and the router both come from this controller, and the interactor is looked up
     * in the application Kodein container.
     */
    override fun createPresenter(): FlightListPresenter {
        return FlightListPresenter(
                isForwardDirection = isForwardDirection,
                flightListInteractor = appKodein.instance<FlightListInteractor>(),
                router = this
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_flight_list_v2, container, false /* attachToRoot */)
    }

    /**
     * Read from the arguments on each access rather than cached, defaulting to true (forward) when
     * the argument is absent.
     */
    private val isForwardDirection: Boolean get() = args.getBoolean(ARG_IS_FORWARD_DIR, true)

    /**
     * setupFlightList installs the adapter that renderData later casts, so this must finish before
     * any data is rendered.
     */
    override fun initializeView(rootView: View) {
        initToolbar()
        initMain()
        setupFlightList()
    }

    /**
     * Picks the tag by direction: ForwardFlights for a forward search, ReturnFlights otherwise.
     */
    override val progressTag: ProgressTag
        get() = if (isForwardDirection) ProgressTag.ForwardFlights else ProgressTag.ReturnFlights

    override val progressView: ProgressBarView get() = topProgressView

    /**
     * Sends code 8, the same code closeSearchIntent filters on, and returns true so the back press
     * counts as handled here.
     */
    override fun handleBack(): Boolean {
        eventsRelay.accept(8 to Unit)
        return true
    }

    /**
     * Unlike the other intents, month changes come from the calendar view's own stream and not
     * from eventsRelay.
     */
    override fun calendarMonthChangedIntent(): Observable<Month> =
            calendarView.monthChangeEvents()

    /**
     * Codes 0 to 3 carry an Int from the list delegate callbacks, and each code must match the one
     * used in setupFlightList.
     */
    override fun selectFlightIntent(): Observable<Int> =
            eventsRelay.filterEvents(0)

    override fun expandFlightLayoverIntent(): Observable<Int> =
            eventsRelay.filterEvents(1)

    override fun showFlightVehicleNameIntent(): Observable<Int> =
            eventsRelay.filterEvents(2)

    override fun showLayoverVehicleNameIntent(): Observable<Int> =
            eventsRelay.filterEvents(3)

    /**
     * Codes 4 and 5 come from taps on the left and right adjacent-date wrappers.
     */
    override fun changeAdjacentFlightDateByStartIntent(): Observable<Unit> =
            eventsRelay.filterEvents(4)

    override fun changeAdjacentFlightDateByEndIntent(): Observable<Unit> =
            eventsRelay.filterEvents(5)

    /**
     * Code 6 comes from the new-search button and code 7 from the primary button.
     */
    override fun newSearchIntent(): Observable<Unit> =
            eventsRelay.filterEvents(6)

    override fun continueSearchIntent(): Observable<Unit> =
            eventsRelay.filterEvents(7)

    /**
     * Code 8 is sent only by handleBack.
     */
    override fun closeSearchIntent(): Observable<Unit> =
            eventsRelay.filterEvents(8)

    /**
     * Codes 9 and 10 come from the two sort buttons, and renderSortType then shows the chosen
     * type.
     */
    override fun sortFlightsByTimeIntent(): Observable<Unit> =
            eventsRelay.filterEvents(9)

    override fun sortFlightsByPriceIntent(): Observable<Unit> =
            eventsRelay.filterEvents(10)

    /**
     * Carries the LocalDate that was clicked in the calendar row.
     */
    override fun newDateSelectedIntent(): Observable<LocalDate> =
            eventsRelay.filterEvents(11)

    /**
     * Code 12 is sent only from the positive button of the incompatible saved offer dialog.
     */
    override fun continueSavedOfferSearch(): Observable<Unit> =
            eventsRelay.filterEvents(12)

    override fun renderViewState(currentState: FlightList.ViewState) {
        renderDispatcher.dispatch(currentState, previousViewState)
    }

    /**
     * A null data value clears the list by passing an empty list, so old rows do not stay on
     * screen.
     */
    override fun renderData(data: DisplayableData<Any>?) {
        val adapter = recyclerView.adapter as DisplayableItemsAdapter
        val items = data?.displayableItems ?: listOf()
        adapter.setContent(items)
    }

    /**
     * The searching title shows only while loading with no error description. For example, loading
     * true with a non-null desc hides it, and the error helper handles the rest.
     */
    override fun renderLceState(loading: Boolean, desc: ErrorViewDesc?) {
        fun renderProgress(isProgress: Boolean) {
            searchingFlightsTitle.setVisible(visible = isProgress && desc == null)
        }
        renderProgress(loading)
        errorViewHelper.switchState(loading, desc)
    }

    /**
     * At most one button is ever selected, and a null type deselects both.
     */
    override fun renderSortType(type: FlightListSortType?) {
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

    override fun renderMonth(month: Month?) {
        // A null month gives an empty name, which clears the label.
        val monthName = month?.getDisplayNameStandalone(currentLocale()) ?: ""
        // on API 17 an empty month view gets its text posted instead of set directly
        if (android.os.Build.VERSION.SDK_INT == 17 && monthNameView.text.isEmpty()) {
            monthNameView.post { monthNameView.text = monthName }
        } else {
            monthNameView.text = monthName
        }
    }

    /**
     * If either bound is null the call does nothing, and the calendar keeps its previous range.
     */
    override fun renderCalendarDates(startDate: LocalDate?, endDate: LocalDate?) {
        if (startDate != null && endDate != null) {
            calendarView.setDateRange(startDate, endDate)
        }
    }

    /**
     * With show false nothing changes, so previously set prices stay in place. A null currency is
     * passed as an empty string.
     */
    override fun renderCalendarMinPrices(minimalPrices: Map<LocalDate, Float>, currency: String?, show: Boolean) {
        if (show) {
            calendarView.setMinimalPrices(minimalPrices, currency ?: "")
        }
    }

    override fun renderCalendarSelectedDate(date: LocalDate?) {
        calendarView.setSelectedDate(date)
    }

    /**
     * Builds a new dialog that cannot be cancelled each time it is called with show true. Its only
     * button emits code 12, so the user can close it only by continuing.
     */
    override fun renderSavedOfferNotCompatibleError(show: Boolean) {
        if (!show) return
        AlertDialog.Builder(activityUnsafe)
                .setTitle(R.string.flight_list_error_saved_offer_not_compatible_title)
                .setMessage(R.string.flight_list_error_saved_offer_not_compatible_message)
                .setPositiveButton(R.string.action_continue, object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        eventsRelay.accept(12 to Unit)
                    }
                })
                .setCancelable(false)
                .show()
    }

    /**
     * Leaving this flow backwards finishes the whole hosting activity.
     */
    override fun routePreviousFlowAction(): () -> Unit = { activityUnsafe.finish() }

    /**
     * The navigation icon goes through the activity's back handling instead of emitting an event
     * directly.
     */
    private fun initToolbar() {
        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }
        toolbarLayout.findViewById<View>(R.id.toolbarLayout).setElevationCompat(0f)
        topProgressView.bottomMargin = 0
        // verticalOffset runs from 0 when the app bar is fully expanded to minus totalScrollRange
        // when it is collapsed. With a range of 200 px, an expanded bar moves the progress bar up
        // 100 px and a collapsed one leaves it at 0.
        appBarLayout.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            progressBar.translationY = -(appBarLayout.totalScrollRange + verticalOffset) / 2f
        }
    }

    /**
     * Each listener pairs an event code with its payload, and the codes must match the
     * filterEvents calls above.
     */
    private fun initMain() {
        totalPriceDescription.setText(R.string.flight_list_forward_flight_price)
        totalPriceLayout.setBackgroundColor(Color.WHITE)

        primaryButton.setText(R.string.action_continue)

        calendarView.setDateClickListener { _, date ->
            eventsRelay.accept(11 to date)
        }
        sortByTimeButton.setOnClickListener { eventsRelay.accept(9 to Unit) }
        sortByPriceButton.setOnClickListener { eventsRelay.accept(10 to Unit) }

        // Only the continue button uses the debouncing listener; every other button here emits on
        // every tap.
        primaryButton.setDebouncingOnClickListener{ eventsRelay.accept(7 to Unit) }
        adjacentFlightDateLeftWrapper.setOnClickListener { eventsRelay.accept(4 to Unit) }
        adjacentFlightDateRightWrapper.setOnClickListener { eventsRelay.accept(5 to Unit) }
        adjacentFlightNewSearchButton.setOnClickListener { eventsRelay.accept(6 to Unit) }
    }

    /**
     * The flight delegate gets three callbacks that emit codes 0, 2 and 1 in that order, and the
     * segment delegate gets one that emits code 3. Reordering the lambdas would send taps to the
     * wrong intent.
     */
    private fun setupFlightList() {
        recyclerView.adapter = DisplayableItemsAdapter(
                FlightListCategoryDelegate(),
                FlightListFlightDelegate(
                        { eventsRelay.accept(0 to it) },
                        { eventsRelay.accept(2 to it) },
                        { eventsRelay.accept(1 to it) }
                ),
                FlightListSegmentDelegate(
                        { eventsRelay.accept(3 to it) }
                )
        )
        recyclerView.layoutManager = LinearLayoutManager(activityUnsafe)
        // Gives the elevation helper the app bar, a 4 dp maximum elevation converted to pixels,
        // and the sort header divider as the fallback view.
        recyclerView.addOnScrollListener(createAppBarElevationHelper(
                appBarView = appBarLayout,
                maxElevationPx = resourcesUnsafe.dpToPxF(4),
                dividerFallbackView = sortLayoutBottomDivider
        ))
    }
}
