/*
 * Runs the seat picking screen for one passenger on one flight segment, in the booking flow or for
 * an existing order. The companion factories pack the passenger id, the segment, an optional order
 * id and an optional earlier seat choice into the Bundle, and createPresenter reads them back to
 * build the presenter. Seat taps go into eventsRelay under event id 0 and come back out through
 * seatClickIntent. Save taps on the continue button become seatSaveIntent. Each new view state
 * reaches renderViewState, which compares it with previousViewState so that only the changed parts
 * are redrawn. The presenter calls back through finishSelection and routeToEmergencyExitInfoScreen
 * to leave the screen or open the emergency exit info.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Property
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable

import org.zakariya.stickyheaders.StickyHeaderLayoutManager

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectionInteractor
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.ui.R as UiR
import ru.ralvodex.utair.ui.checkin.seats.SeatEmergencyExitInfoController
import ru.ralvodex.utair.ui.checkin.seats.decorations.BackgroundImageItemDecoration
import ru.ralvodex.utair.ui.checkin.common.SegmentInfoBottomSheet
import ru.ralvodex.utair.ui.mappers.services.toDomainModel
import ru.ralvodex.utair.ui.mappers.services.toUiModel
import ru.ralvodex.utair.ui.models.seatselection.SeatSelectionLegendUM
import ru.ralvodex.utair.ui.models.services.SeatSelectionDataUM
import ru.ralvodex.utair.ui.models.services.ServiceSegmentUM
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.seats.SeatSelectionAdapter
import ru.ralvodex.utair.ui.util.DodgeSnackbarHelper
import ru.ralvodex.utair.ui.util.setElevationCompat
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.getTabViewAt
import ru.ralvodex.utair.ui.util.pushControllerVertical
import ru.ralvodex.utair.ui.util.setTabEnabled
import ru.ralvodex.utair.ui.util.setTextResource
import ru.ralvodex.utair.ui.util.showSnackbar
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.views.seats.SeatLayoutLoadingView
import ru.utair.android.R as AppR

class SeatSelectionController(args: Bundle) :
        BaseUtairMviController<SeatSelection.View, SeatSelection.ViewState, SeatSelectionPresenter>(args),
        SeatSelection.Router, SeatSelection.View, AnalyticsScreenSupport {

    companion object {
        fun createForBookingFlow(
                passengerServiceId: String,
                serviceSegment: ServiceSegment,
                data: SeatSelectionData?): SeatSelectionController {
            // No order id is stored, so createPresenter later takes the interactor that is not
            // bound to an order.
            val bundle = Bundle()
            return create(bundle, passengerServiceId, serviceSegment, data)

        }

        fun createForOrder(
                orderId: String,
                passengerServiceId: String,
                serviceSegment: ServiceSegment,
                data: SeatSelectionData?): SeatSelectionController {
            val bundle = Bundle()
            // Only this factory stores an order id. Its presence is what makes createPresenter
            // pick the order-bound interactor.
            bundle.putString("ru.ralvodex.utair.ui.order_id", orderId)
            return create(bundle, passengerServiceId, serviceSegment, data)
        }

        private fun create(bundle: Bundle,
                           passengerServiceId: String,
                           segment: ServiceSegment,
                           data: SeatSelectionData?): SeatSelectionController {
            bundle.putString("ru.ralvodex.utair.ui.passenger_id", passengerServiceId)
            bundle.putParcelable("ru.ralvodex.utair.ui.segment_id", segment.toUiModel())
            // A null selection stores no key, so initialSeatSelection reads back as null and the
            // presenter starts with no chosen seat.
            if (data != null) {
                bundle.putParcelable("ru.ralvodex.utair.ui.seat_selection", data.toUiModel())
            }
            return SeatSelectionController(bundle)
        }
    }

    init {
        // RETAIN_DETACH keeps the Conductor view alive while the controller is detached.
        // previousViewState diffing can then go on from the views as they were, without rebuilding
        // them.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    /**
     * Each of these getters reads the Bundle again on every access. They hold no cached copy.
     */
    private val passengerId: String get() = args.getString("ru.ralvodex.utair.ui.passenger_id")

    private val serviceSegment: ServiceSegmentUM get() = args.getParcelable("ru.ralvodex.utair.ui.segment_id")

    private val orderId: String? get() = args.getString("ru.ralvodex.utair.ui.order_id")

    private val initialSeatSelection: SeatSelectionDataUM? get() = args.getParcelable("ru.ralvodex.utair.ui.seat_selection")

    override val config: ControllerConfig
        get() = ControllerConfig(
                0,
                R.id.recyclerView,
                intArrayOf(R.id.continueButton, R.id.seatPanelView))

    override fun createPresenter(): SeatSelectionPresenter {
        // When orderId is null, the plain SeatSelectionInteractor binding is used. Otherwise a
        // Kodein factory keyed by the order id builds one for that order.
        val interactor = if (orderId == null) {
            appKodein.instance<SeatSelectionInteractor>()
        } else {
            val factory = appKodein.factory<String, SeatSelectionInteractor>()
            factory(orderId!!)
        }
        return SeatSelectionPresenter(
                passengerServiceId = passengerId,
                serviceSegment = serviceSegment.toDomainModel(),
                initialSeatSelection = initialSeatSelection?.toDomainModel(),
                interactor = interactor,
                router = this,
                analyticsService = appKodein.instance(),
                resourceReader = appKodein.instance(),
                errorDetailsExtractor = SeatSelectionErrorDetailsExtractor(appKodein.instance(tag = "booking_binding"))
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(AppR.layout.content_booking_seat_selection, container, false)

    private val toolbar by BindView<Toolbar>(R.id.toolbar)
    private val recyclerView by BindView<RecyclerView>(R.id.recyclerView)
    private val continueButton by BindView<TextView>(R.id.continueButton)
    private var snackbarContainer: View? = null
    private val seatPanelView by BindView<View>(R.id.seatPanelView)
    private val seatPanelTitleView by BindView<TextView>(R.id.seatPanelTitleView)
    private val seatPanelSubtitleView by BindView<TextView>(R.id.seatPanelSubtitleView)
    private val seatPanelPriceView by BindView<TextView>(R.id.seatPanelPriceView)
    private val seatPanelIconView by BindView<ImageView>(R.id.seatPanelIconView)
    private val segmentTabLayout by BindView<TabLayout>(R.id.segmentTabLayout)
    private val loaderView by BindView<SeatLayoutLoadingView>(R.id.loaderView)
    private val loaderDepartCityView by BindView<TextView>(R.id.loaderDepartCityView)
    private val loaderArriveCityView by BindView<TextView>(R.id.loaderArriveCityView)
    private var loaderAlphaAnimator: Animator? = null

    private var adapter: SeatSelectionAdapter by Resettable()
    private var paidSeatLegendView: View? = null

    override fun onDestroyView(view: View) {
        // Both animations are cancelled before super tears the view down, so none of them keeps
        // running against a destroyed view.
        loaderAlphaAnimator?.cancel()
        loaderView.cancelLoadingAnimation()
        super.onDestroyView(view)
        // The reference is cleared so that a later stopLoaderAnimation or onDestroyView does not
        // cancel a stale animator.
        loaderAlphaAnimator = null
    }

    override fun initializeView(rootView: View) {
        // Both the toolbar navigation icon and fakeNavigationButton route to the activity's back
        // press, which then reaches handleBack.
        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }
        rootView.findViewById<View>(R.id.fakeNavigationButton).setOnClickListener {
            activityUnsafe.onBackPressed()
        }

        // Snackbars are later made against this container, not the root. renderViewState shows no
        // error snackbar while it is still null.
        snackbarContainer = DodgeSnackbarHelper.setupFor(rootView as ConstraintLayout, continueButton)

        setupRecyclerView()

        continueButton.setTextResource(UiR.string.action_save)
    }

    override fun handleBack(): Boolean {
        // The close event is logged only when the last rendered state has no saved seat. In other
        // words, the user leaves without having saved one.
        if (previousViewState?.savedSeat == null) {
            appKodein.instance<AnalyticsService>().logEvent("booking_seat_selection_closed")
        }
        return super.handleBack()
    }

    private fun setupRecyclerView() {
        val layoutManager = StickyHeaderLayoutManager()
        recyclerView.run {
            this.layoutManager = layoutManager
            addItemDecoration(BackgroundImageItemDecoration(activityUnsafe, AppR.drawable.cap_checkin_mountains))
            itemAnimator = null
        }
        // A header gets 4 units of elevation only while it is pinned as sticky, and drops back to
        // 0 once it scrolls normally.
        layoutManager.setHeaderPositionChangedCallback { _, header, _, headerPosition ->
            val isSticky = headerPosition == StickyHeaderLayoutManager.HeaderPosition.STICKY
            header.setElevationCompat(if (isSticky) 4.0F else 0.0F)
        }

        // Event id 0 here must match the filterEvents(0) in seatClickIntent, or seat taps will
        // never reach the presenter.
        adapter = SeatSelectionAdapter(useMviClickHandlingHack = true)
        // seat clicks are sent to the events relay with event id 0
        adapter.itemClickListener = {
            eventsRelay.accept(0 to it)
        }
        recyclerView.adapter = adapter
    }

    override fun seatClickIntent(): Observable<SeatPosition> {
        // Only relay events tagged 0 pass, which are the seat clicks pushed by the adapter
        // listener in setupRecyclerView.
        return eventsRelay.filterEvents(0)
    }

    override fun seatSaveIntent(): Observable<SeatSelectionData> {
        // previousViewState is read at click time, so a tap saves the seat from the last rendered
        // state. Taps made while no seat is selected are dropped.
        return continueButton.clicks()
                .filter { previousViewState?.selectedSeat != null }
                .map { previousViewState?.selectedSeat!! }
    }

    override fun renderViewState(currentState: SeatSelection.ViewState) {
        // The save error snackbar appears on every render whose state has the flag set. Nothing is
        // shown until initializeView has created snackbarContainer.
        if (currentState.showSeatSaveError && snackbarContainer != null) {
            showSnackbar(Snackbar.make(snackbarContainer!!, UiR.string.booking_services_seat_selection_save_failed, Snackbar.LENGTH_SHORT))
        }
        if (currentState.seatSelectErrorMessage != null && snackbarContainer != null) {
            showSnackbar(Snackbar.make(snackbarContainer!!, currentState.seatSelectErrorMessage, Snackbar.LENGTH_SHORT))
            // After a failed pick, the adapter's highlight is cleared so that the tapped seat does
            // not look selected.
            adapter.clearSeatSelectionHighlight()
        }

        if (previousViewState?.segment != currentState.segment) {
            renderSegmentTabs(currentState)
        }
        if (previousViewState?.showProgressBar != currentState.showProgressBar) {
            renderLoader(currentState)
        }
        currentState.contentLoadingError?.let { error ->
            errorViewHelper.switchToErrorState(error)
        }
        // The adapter data, the locked seats and the paid legend are refreshed only when the
        // layout object differs from the last one.
        if (previousViewState?.seatsLayout != currentState.seatsLayout) {
            adapter.data = currentState.seatsLayout
            adapter.lockedSeats = currentState.lockedSeats
            paidSeatLegendView?.setVisible(currentState.seatsLayout?.hasComfortSeats() ?: false)
        }

        // While the previous panel state is null, the panel is always rendered, even when the new
        // state is also null. This keeps its visibility right on the first render.
        if (previousViewState?.seatPanelState != null) {
            if (previousViewState?.seatPanelState != currentState.seatPanelState) {
                renderSeatPanel(currentState)
            }
        } else {
            renderSeatPanel(currentState)
        }

        // The selection is redrawn when the selected seat changes, or when the assigned items
        // change while the seat stays the same.
        if (previousViewState?.selectedSeat == currentState.selectedSeat) {
            if (previousViewState?.assignedSeatAdapterItems != currentState.assignedSeatAdapterItems) {
                renderSeatSelection(currentState)
            }
        } else {
            renderSeatSelection(currentState)
        }
        // The elvis operator binds before ==, so the expression is (isPurchased ?: true) == false.
        // With no seat it reads true == false, which hides the button. With a seat that is not yet
        // purchased it reads false == false, which shows it.
        continueButton.setVisible(currentState.selectedSeat?.isPurchased ?: true == false)
        // The legend header is set on every render, whether or not the titles changed.
        adapter.headerData = SeatSelectionLegendUM(
                currentState.occupiedSeatTitle,
                currentState.freeComfortSeatTitle,
                currentState.freeStandardSeatTitle)
    }

    private fun renderSeatSelection(state: SeatSelection.ViewState) {
        // Nothing is drawn until a seats layout exists. The passenger's seat can only be turned
        // into an adapter item against that layout.
        val layout = state.seatsLayout ?: return

        var assignedSeats = state.assignedSeatAdapterItems
        val passenger = state.passenger
        val savedSeat = state.selectedSeat
        if (savedSeat != null && passenger != null) {
            val selectionItem = createAdapterSeatItem(layout, passenger, savedSeat)
            // The current passenger's selected seat is added on top of the already assigned seats,
            // so both are highlighted together.
            assignedSeats = assignedSeats + selectionItem
            scrollToSelectedSeatIfNeeded(savedSeat)
        }
        adapter.assignedSeats = assignedSeats
    }

    private fun scrollToSelectedSeatIfNeeded(data: SeatSelectionData) {
        // Scroll only when the seats layout is rendered for the first time
        if (previousViewState?.seatsLayout == null) {
            // renderViewState sets adapter.data before calling this, so the position lookup
            // already runs on the new layout.
            val selectedPosition = adapter.getSeatNumberAdapterPosition(data.seatNumber)
            // The target is three rows above the seat. A seat at position 10 scrolls to 7. A seat
            // at position 2 gives -1, so no scroll happens and the list stays at its top.
            val scrollPosition = selectedPosition - 3 // add some margin
            if (scrollPosition > 0) {
                recyclerView.scrollToPosition(scrollPosition)
            }
        }
    }

    private fun renderLoader(state: SeatSelection.ViewState) {
        if (state.showProgressBar) {
            // Showing the loader also switches the error helper to its loading state. Hiding it
            // switches the helper back to content only after the animations are stopped.
            errorViewHelper.switchToLoadingState()
            loaderView.setVisible(true)
            loaderDepartCityView.setVisible(true)
            loaderArriveCityView.setVisible(true)
            // A missing segment gives empty city labels, not null text.
            loaderDepartCityView.text = state.segment?.departureCityName ?: ""
            loaderArriveCityView.text = state.segment?.arrivalCityName ?: ""
            startLoaderAnimation()
        } else {
            stopLoaderAnimation()
            errorViewHelper.switchToContent()
        }
    }

    private fun startLoaderAnimation() {
        // The alpha is reset to 0 first, so each start fades in from fully transparent. The fade
        // runs from 0 to 1 over 800 ms, after a 200 ms delay, with a decelerating curve.
        loaderView.alpha = 0f
        val alphaProperty = Property.of(View::class.java, Float::class.javaPrimitiveType, "alpha")
        val holder = PropertyValuesHolder.ofFloat(alphaProperty, 0.0f, 1.0f)
        val animator = ObjectAnimator.ofPropertyValuesHolder(loaderView, holder)
        animator.duration = 800
        animator.interpolator = DecelerateInterpolator()
        animator.startDelay = 200
        animator.start()
        // The animator is kept so that stopLoaderAnimation and onDestroyView can cancel it.
        loaderAlphaAnimator = animator
        loaderView.startLoadingAnimation()
    }

    private fun stopLoaderAnimation() {
        loaderAlphaAnimator?.cancel()
        loaderAlphaAnimator = null
        loaderView.cancelLoadingAnimation()
        loaderView.setVisible(false)
        loaderDepartCityView.setVisible(false)
        loaderArriveCityView.setVisible(false)
    }

    private fun renderSegmentTabs(state: SeatSelection.ViewState) {
        // Only the current segment is listed, so the loop runs once with i = 0. With a single
        // entry, size > 1 is false, so the tab is added without being selected.
        val segments = listOf(state.segment)

        segments.forEachIndexed { i: Int, segment: Segment? ->
            val tab = segmentTabLayout.newTab().apply {
                setCustomView(AppR.layout.toolbar_segment_tab)
                text = segment?.flightNumberFull ?: ""
            }
            val segmentLayout = tab.customView as ViewGroup
            val label = segmentLayout.getChildAt(0) as TextView
            val indicatorView = segmentLayout.getChildAt(1)
            // Tabs other than the first would be greyed out with no indicator. Only the first
            // tab's indicator, with a non-null segment, opens the segment info sheet.
            if (i != 0) {
                label.setTextColor(label.resources.getColorCompat(AppR.color.secondary_grey))
                indicatorView.setVisible(false)
            } else if (segment != null) {
                indicatorView.setOnClickListener {
                    SegmentInfoBottomSheet.show(activityUnsafe, segment)
                }
            }
            segmentTabLayout.addTab(tab, segments.size > 1 && i == 0)
            // Every tab is disabled, so tapping a tab never switches segments.
            segmentTabLayout.setTabEnabled(i, false)
        }

        // center selected tab label in the view:
        val tabLayout: View = segmentTabLayout
        tabLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so the centering runs once per
                // renderSegmentTabs.
                tabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val tab = segmentTabLayout.getTabViewAt(0)
                // The shift centers tab 0 under the toolbar. For example, a toolbar width of 1080,
                // a layout left of 72, a tab left of 0 and a tab width of 200 give 540 − 72 − 100
                // = 368.
                val idealTranslation = toolbar.width / 2f -
                        (segmentTabLayout.left + tab.left) - tab.width / 2f
                segmentTabLayout.translationX = idealTranslation
            }
        })
    }

    private fun renderSeatPanel(state: SeatSelection.ViewState) {
        val panelState = state.seatPanelState
        // A null panel state hides the whole panel and leaves its child views with their last
        // values.
        seatPanelView.setVisible(panelState != null)
        if (panelState != null) {
            seatPanelPriceView.text = panelState.priceText ?: ""
            // The price row is hidden when there is no price text. Its text is still reset to an
            // empty string.
            seatPanelPriceView.setVisible(panelState.priceText != null)
            seatPanelTitleView.text = panelState.title
            seatPanelSubtitleView.text = panelState.subtitle
            seatPanelIconView.setImageResource(panelState.iconDrawable)
        }
    }

    /**
     * Returns an action rather than running one, so the presenter decides when the pop happens.
     */
    override fun finishSelection(): () -> Unit = {
        router.popCurrentController()
    }

    override fun routeToEmergencyExitInfoScreen(): () -> Unit = {
        router.pushControllerVertical(SeatEmergencyExitInfoController())
    }

    override val analyticsScreenName: String get() = "BookingSeatSelection"
}
