/*
 * Runs the check-in seat map screen as a Conductor controller that builds its own presenter and
 * shows whatever the presenter sends through SeatSelectionMvp.ViewV2. The controller passes one
 * check-in cache to several interactors: the loader interactor supplies the cities and flight tabs
 * for the loading state, and the output interactor writes seat drafts back. While the screen
 * loads, it fills the segment tabs and fades in an animated loader. showContent stops the loader,
 * fills the seat adapter and, after the next layout pass, asks the presenter about the comfort
 * seat tutorial. User taps go back to the presenter.
 */
package ru.ralvodex.utair.ui.checkin.seats

import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.seats.SeatSelectionAdapter
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Rect
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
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
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.github.salomonbrys.kodein.instance
import org.zakariya.stickyheaders.StickyHeaderLayoutManager
import ru.ralvodex.androidext.isVisible
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.interactors.checkin.analytics.checkin.CheckInProcessAnalyticsInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.profile.isElite
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.domain.repositories.checkin.CheckInDataRepository
import ru.ralvodex.utair.domain.repositories.checkin.SeatSchemeRepository
import ru.ralvodex.utair.domain.repositories.seats.ComfortSeatTutorialRepository
import ru.ralvodex.utair.domain.repositories.seats.SkipSeatSelectionRepository
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.common.SegmentInfoBottomSheet
import ru.ralvodex.utair.ui.checkin.seats.decorations.BackgroundImageItemDecoration
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectParamsUM
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectionLoaderPM
import ru.ralvodex.utair.ui.checkin.seats.models.SeatSelectionPMv2
import ru.ralvodex.utair.ui.checkin.seats.seatdescription.SeatDescriptionScreenTarget
import ru.ralvodex.utair.ui.models.seatselection.SeatSelectionLegendUM
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.RemoteConfig
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.getString
import ru.ralvodex.utair.ui.util.getTabViewAt
import ru.ralvodex.utair.ui.util.getTypeface
import ru.ralvodex.utair.ui.util.setElevationCompat
import ru.ralvodex.utair.ui.util.setTabEnabled
import ru.ralvodex.utair.ui.util.showThemed
import ru.ralvodex.utair.ui.views.seats.SeatLayoutLoadingView
import ru.ralvodex.utair.ui.views.seats.SeatRowView

/**
 * Null first and last names become empty strings, so the adapter always gets non-null names; the
 * uid is passed through unchanged.
 */
private fun BookingSearchResponse.Passenger.toPassengerInfo(): SeatSelectionAdapter.PassengerInfo {
    return SeatSelectionAdapter.PassengerInfo(
            firstName.orEmpty(),
            lastName.orEmpty(),
            uid
    )
}

class SeatSelectionController(
    args: Bundle
) : BaseMvpLceController<SeatSelectionPMv2, SeatSelectionMvp.ViewV2, SeatSelectionPresenterV2>(
    args), SeatSelectionMvp.ViewV2, SeatDescriptionScreenTarget, AnalyticsScreenSupport {

    companion object {
        /**
         * The params are stored under the same key that createPresenter reads back, so the
         * controller has to be built through this factory.
         */
        fun create(seatSelectParams: SeatSelectParamsUM): SeatSelectionController {
            val builder = Bundle(1)
            builder.putParcelable("ru.ralvodex.utair.ui.params", seatSelectParams)
            return SeatSelectionController(builder)
        }
    }

    init {
        // Conductor keeps this controller's view while the controller is detached, instead of
        // destroying it, so the seat list and its state survive when another screen is pushed on
        // top.
        retainViewMode = RetainViewMode.RETAIN_DETACH
    }

    override fun createPresenter(): SeatSelectionPresenterV2 {
        // The presenter setters below read fields from params directly, so a missing bundle entry
        // fails here; only extractLoaderData accepts a null value.
        val params = args.getParcelable<SeatSelectParamsUM>("ru.ralvodex.utair.ui.params")

        val scheduler: AppTaskScheduler = appKodein.instance()
        val service: UtairService = appKodein.instance()
        val seatSchemeRepository: SeatSchemeRepository = appKodein.instance()
        val checkInCache: RxDataCache<CheckInData> = appKodein.instance()
        // This interactor is built here rather than taken from the container, and it shares the
        // same scheduler and service instances.
        val statusCardVerifyInteractor = StatusCardVerifyInteractor(appTaskScheduler = scheduler, utairService = service)
        val checkInAnalyticsInteractor: CheckInProcessAnalyticsInteractor = appKodein.instance()
        val checkInDataRepository: CheckInDataRepository = appKodein.instance()
        val comfortSeatTutorialRepository: ComfortSeatTutorialRepository = appKodein.instance()
        val remoteConfig: RemoteConfig = appKodein.instance(tag = "a_b_testing_remote_config")
        val boardingPassRepository: BoardingPassRepository = appKodein.instance()

        val inputInteractor = SeatSelectionInputInteractor(
            scheduler,
            seatSchemeRepository,
            checkInCache,
            statusCardVerifyInteractor,
            checkInAnalyticsInteractor,
            checkInDataRepository,
            comfortSeatTutorialRepository,
            remoteConfig,
            boardingPassRepository)
        // The input, output and loader interactors all receive the same checkInCache; the output
        // interactor merges seat drafts into it and the loader interactor reads segments from it.
        val outputInteractor = SeatSelectionOutputInteractor(scheduler, checkInCache)
        // When the params carry no city names, this is null and the loader interactor builds its
        // data from the cache instead.
        val loaderPM = extractLoaderData(params)
        val loaderDataInteractor = SeatSelectionLoaderDataInteractor(scheduler, checkInCache, loaderPM)
        val interactor: FlowEventInteractor = appKodein.instance()
        // The local name shadows the controller's router property, so this.router is needed to
        // pass the Conductor router.
        val router = SeatSelectionRouter(this, this.router)
        val dispatcher: ErrorDispatcher = appKodein.instance()
        val errorsExtractor: ErrorDetailsExtractor = appKodein.instance(tag = "checkin_binding")
        val analyticsService: AnalyticsService = appKodein.instance()
        val skipSeatSelectionRepository: SkipSeatSelectionRepository = appKodein.instance()
        val schedulers: AppSchedulers = appKodein.instance()

        val presenter = SeatSelectionPresenterV2(
            interactor,
            inputInteractor,
            outputInteractor,
            loaderDataInteractor,
            router,
            dispatcher,
            errorsExtractor,
            analyticsService,
            skipSeatSelectionRepository,
            schedulers)

        // The segment, passenger restriction and booking reference are set on the presenter before
        // it is returned to the base class.
        presenter.setSegmentId(params.segmentId)
        presenter.setRestrictToPassengerId(params.restrictToPassengerId)
        presenter.setRloc(params.rloc)

        return presenter
    }

    /**
     * Returns null unless the params and both city names are present; the selected tab index and
     * the flight numbers are copied as given.
     */
    private fun extractLoaderData(params: SeatSelectParamsUM?): SeatSelectionLoaderPM? {
        val departureCityName = params?.departureCityName
        val arrivalCityName = params?.arrivalCityName
        if (params == null || departureCityName == null || arrivalCityName == null) {
            return null
        }
        return SeatSelectionLoaderPM(
            departureCityName,
            arrivalCityName,
            params.selectedTabIndex,
            params.flightNumbers)
    }

    /**
     * The recycler view is the main content view, and the two buttons and the seat panel are
     * listed as additional content views for the base class.
     */
    override val config get() = ControllerConfig(
        progressBarId = 0,
        contentViewId = R.id.recyclerView,
        additionalContentViewIds = intArrayOf(R.id.primaryButton, R.id.secondaryButton, R.id.seatPanelView))

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_seat_selection, container, false)
    }

    private val toolbar by BindView<Toolbar>(R.id.toolbar)
    private val recyclerView by BindView<RecyclerView>(R.id.recyclerView)
    private val continueButton by BindView<TextView>(R.id.primaryButton)
    private val skipSeatSelectionButton by BindView<TextView>(R.id.secondaryButton)
    private val seatPanelView by BindView<View>(R.id.seatPanelView)
    private val seatPanelTitleView by BindView<TextView>(R.id.seatPanelTitleView)
    private val seatPanelSubtitleView by BindView<TextView>(R.id.seatPanelSubtitleView)
    private val seatPanelPriceView by BindView<TextView>(R.id.seatPanelPriceView)
    private val seatPanelIconView by BindView<ImageView>(R.id.seatPanelIconView)
    private val segmentTabLayout by BindView<TabLayout>(R.id.segmentTabLayout)
    private val loaderView by BindView<SeatLayoutLoadingView>(R.id.loaderView)
    private val loaderDepartCityView by BindView<TextView>(R.id.loaderDepartCityView)
    private val loaderArriveCityView by BindView<TextView>(R.id.loaderArriveCityView)

    /**
     * The adapter is only assigned in setupRecyclerView, so every adapter access depends on
     * initializeView having already run for the current view.
     */
    private var adapter: SeatSelectionAdapter by Resettable()
    /**
     * The fade-in animator is kept so that stopLoaderAnimation and onDestroyView can cancel it.
     */
    private var loaderAlphaAnimator: Animator? = null
    /**
     * This listener is only set when the tutorial seat is off screen, and it is removed when the
     * tutorial is dismissed.
     */
    private var onScrollListener: RecyclerView.OnScrollListener? = null

    override fun initializeView(rootView: View) {
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
        // A second back control in the layout behaves the same way as the toolbar navigation icon.
        rootView.findViewById<View>(R.id.fakeNavigationButton).setOnClickListener { activityUnsafe.onBackPressed() }

        setupRecyclerView()

        continueButton.setDebouncingOnClickListener { presenter.onContinueButtonClicked() }
        skipSeatSelectionButton.setDebouncingOnClickListener { presenter.onSkipSeatSelectionButtonClicked() }
        skipSeatSelectionButton.text = activityUnsafe.getString(R.string.seat_selection_skip_seat_selection)
    }

    override fun onDestroyView(view: View) {
        loaderAlphaAnimator?.cancel()
        loaderView.cancelLoadingAnimation()
        super.onDestroyView(view)

        // A loader still running when the view goes away is cancelled above. The reference is then
        // dropped so the destroyed view is not held.
        loaderAlphaAnimator = null
    }

    /**
     * Sets the layout manager before the decoration and adapter; the casts to
     * StickyHeaderLayoutManager elsewhere in this class depend on this.
     */
    private fun setupRecyclerView() {
        val layoutManager = StickyHeaderLayoutManager()
        recyclerView.layoutManager = layoutManager
        val backgroundDecoration = BackgroundImageItemDecoration(activityUnsafe, R.drawable.cap_checkin_mountains)
        recyclerView.addItemDecoration(backgroundDecoration)
        // With no item animator, changes to seat state redraw rows in place without RecyclerView
        // change animations.
        recyclerView.itemAnimator = null
        // A header that is currently stuck at the top gets an elevation of 4 so it casts a shadow
        // over the rows; in every other position its elevation is 0.
        layoutManager.setHeaderPositionChangedCallback { _, headerView, _, headerPosition ->
            val elevation = if (headerPosition == StickyHeaderLayoutManager.HeaderPosition.STICKY) 4f else 0f
            headerView.setElevationCompat(elevation)
        }

        val adapter = SeatSelectionAdapter()
        adapter.itemClickListener = {
            presenter.onSeatClicked(it)
        }
        this.adapter = adapter
        recyclerView.adapter = adapter
    }

    override fun showContent(data: SeatSelectionPMv2) {
        super.showContent(data)
        stopLoaderAnimation()
        // statusCardInfo is keyed by passenger uid, and a passenger with no entry is treated as
        // not elite, so the custom comfort icons stay off.
        val passengerCardInfo = data.statusCardInfo[data.passenger.uid]
        adapter.isCustomComfortSeatIconsEnabled = passengerCardInfo != null && passengerCardInfo.isElite
        adapter.data = data.seatsLayout

        val vto = recyclerView.viewTreeObserver
        // The one-shot listener waits until the new layout has been laid out, so that
        // findViewByPosition can find the tutorial row. It removes itself first so each
        // showContent call triggers the presenter only once.
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                presenter.onReadyShowComfortSeatTutorial()
            }
        }
        vto.addOnGlobalLayoutListener(listener)
    }

    /**
     * Keeps only the text before the first space of each label, so "Emergency exit row" becomes
     * "Emergency" and a label without spaces stays whole; a null label stays null.
     */
    private fun getCutLegend(closeLabel: String?, emergencyLabel: String?, comfortLabel: String?): SeatSelectionLegendUM {
        val closeLabelCut = closeLabel?.split(" ")?.get(0)
        val emergencyLabelCut = emergencyLabel?.split(" ")?.get(0)
        val comfortLabelCut = comfortLabel?.split(" ")?.get(0)
        return SeatSelectionLegendUM(
            closeLabelCut,
            emergencyLabelCut,
            comfortLabelCut)
    }

    /**
     * After the smooth scroll settles, it looks the row up again. If the row is still not laid
     * out, nothing is shown on that idle state.
     */
    private fun createOnScrollListener(adapterPosition: Int, seatPosition: SeatPosition): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (recyclerView != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as StickyHeaderLayoutManager
                    val seatRow = layoutManager.findViewByPosition(adapterPosition) as? SeatRowView
                    if (seatRow != null) {
                        showComfortSeatTutorial(seatRow, seatPosition)
                    }
                }
            }
        }
    }

    /**
     * The adapter maps the seat number to its row position. If that row is on screen, the tutorial
     * is shown immediately. Otherwise the list scrolls to the row and the scroll listener shows
     * the tutorial once scrolling stops.
     */
    override fun showComfortSeatTutorial(seat: SeatPosition) {
        val adapterPosition = adapter.getSeatNumberAdapterPosition(seat.seatNumber)
        val layoutManager = recyclerView.layoutManager as StickyHeaderLayoutManager
        val seatRow = layoutManager.findViewByPosition(adapterPosition) as SeatRowView?
        if (seatRow == null) {
            onScrollListener = createOnScrollListener(adapterPosition, seat)
            recyclerView.addOnScrollListener(onScrollListener!!)
            recyclerView.smoothScrollToPosition(adapterPosition)
        } else {
            showComfortSeatTutorial(seatRow, seat)
        }
    }

    override fun showSkipSeatSelectionWarning() {
        // "Choose" only closes the dialog. "Skip" resets the warning state first and then sends
        // the skip click to the presenter again.
        AlertDialog.Builder(activityUnsafe)
            .setMessage(R.string.seat_selection_skip_seat_selection_message)
            .setPositiveButton(R.string.action_choose, null)
            .setNegativeButton(R.string.action_skip) { _, _ ->
                presenter.resetShowSkipSelectionWarning()
                presenter.onSkipSeatSelectionButtonClicked()
            }
            .show()
    }

    /**
     * Switches the base class to loading before filling the tabs and the loader views; showContent
     * later hides them through stopLoaderAnimation.
     */
    override fun showExtendedLoadingState(data: SeatSelectionLoaderPM) {
        super.switchToLoadingState()
        fillTabs(data)
        loaderView.isVisible = true
        loaderDepartCityView.isVisible = true
        loaderArriveCityView.isVisible = true
        loaderDepartCityView.text = data.departureCityName
        loaderArriveCityView.text = data.arrivalCityName
        startLoaderAnimation()
    }

    /**
     * The loader starts fully transparent and, after a 200 ms delay, fades to opaque over 800 ms
     * with deceleration, so it is fully visible about one second after this call.
     */
    private fun startLoaderAnimation() {
        loaderView.alpha = 0f
        val alphaPropertyHolder = PropertyValuesHolder.ofFloat(Property.of(View::class.java, Float::class.java, "alpha"), 0f, 1f)
        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(loaderView, alphaPropertyHolder).apply {
            duration = 800
            interpolator = DecelerateInterpolator()
            startDelay = 200
            // The animator is stored before it starts, so a cancel that happens during the start
            // delay still reaches it.
            loaderAlphaAnimator = this
            start()
        }

        loaderView.startLoadingAnimation()
    }

    /**
     * A fade cancelled partway leaves the alpha wherever it was, but the loader and city labels
     * are hidden, so this does not show.
     */
    private fun stopLoaderAnimation() {
        loaderAlphaAnimator?.cancel()
        loaderAlphaAnimator = null
        loaderView.cancelLoadingAnimation()
        loaderView.isVisible = false
        loaderDepartCityView.isVisible = false
        loaderArriveCityView.isVisible = false
    }

    private fun fillTabs(data: SeatSelectionLoaderPM) {
        // Tabs are built only once, so a repeated loading state does not add duplicate tabs.
        if (segmentTabLayout.tabCount != 0) {
            return
        }

        for (index in 0..data.flightNumbers.lastIndex) {
            val flightNumber = data.flightNumbers[index]
            val tab = segmentTabLayout.newTab()
            tab.setCustomView(R.layout.toolbar_segment_tab)
            tab.text = flightNumber

            // custom tab layout: title text first, segment info icon second
            val customView = tab.customView!! as ViewGroup
            val tabView = customView.getChildAt(0) as TextView
            val segmentInfoIcon = customView.getChildAt(1)
            // Tabs other than the selected one are greyed and have no info icon. Only the selected
            // tab's icon reports its index to the presenter.
            if (index != data.selectedTabIndex) {
                tabView.setTextColor(tabView.resources.getColorCompat(R.color.secondary_grey))
                segmentInfoIcon.isVisible = false
            } else {
                segmentInfoIcon.setOnClickListener {
                    presenter.onSegmentTabInfoIconClicked(index)
                }
            }

            segmentTabLayout.addTab(tab, data.selectedTabIndex == index)
            segmentTabLayout.setTabEnabled(index, false)
        }

        // After layout, the whole tab strip is shifted so the selected tab is centred under the
        // toolbar. Example: a toolbar 400 wide has its centre at 200; a strip with left 16 and a
        // tab with left 100 and width 120 has the tab centre at 176, so the strip moves right by
        // 24.
        segmentTabLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                segmentTabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val selectedTabPosition = segmentTabLayout.selectedTabPosition
                val tabView = segmentTabLayout.getTabViewAt(selectedTabPosition)

                val tabSelectorTranslation = (toolbar.width / 2f) - (segmentTabLayout.left + tabView.left) - tabView
                    .width / 2f
                segmentTabLayout.translationX = tabSelectorTranslation
            }
        })
    }

    override fun showSegmentDetails(segment: BookingSearchResponse.Segment) {
        SegmentInfoBottomSheet.show(activityUnsafe, segment)
    }

    override fun updateSeatPanel(
        passengerName: String,
        seatNumber: String?,
        price: Float,
        isEdit: Boolean,
        infantName: String?
    ) {
        seatPanelView.isVisible = true
        // An assigned seat outside edit mode shows a check icon, the seat number and a price. A
        // price of 0 shows the free seat label, while 350 is formatted with a fixed currency
        // label. Every other case shows the choose or edit prompt and hides the price.
        if (seatNumber != null && !isEdit) {
            seatPanelTitleView.text = getPassengerName(passengerName, infantName)
            seatPanelSubtitleView.text = resourcesUnsafe.getString(R.string.seat_selection_choose_place_assigned, seatNumber)
            seatPanelIconView.setImageResource(R.drawable.ic_seat_pick_check_round)
            seatPanelPriceView.isVisible = true
            if (price > 0f) {
                seatPanelPriceView.text = formatPrice(price, "РУБ")
            } else {
                seatPanelPriceView.setText(R.string.seat_selection_free_place_label)
            }
        } else {
            seatPanelTitleView.setText(if (isEdit) R.string.seat_selection_choose_place_edit_label else R.string.seat_selection_choose_place_label)
            seatPanelSubtitleView.text = getPassengerName(passengerName, infantName)
            seatPanelIconView.setImageResource(R.drawable.ic_seat_pick_round)
            seatPanelPriceView.isVisible = false
        }
    }

    override fun updateLegend(isCut: Boolean, closeLabel: String?, emergencyLabel: String?, comfortLabel: String?) {
        // A cut legend keeps only the first word of each label, as produced by getCutLegend;
        // otherwise the full labels go into the adapter header.
        adapter.headerData = if (isCut) {
            getCutLegend(closeLabel, emergencyLabel, comfortLabel)
        } else {
            SeatSelectionLegendUM(closeLabel, emergencyLabel, comfortLabel)
        }
    }

    /**
     * When an infant name is present, both names are combined through one formatted string
     * resource.
     */
    private fun getPassengerName(passengerName: String, infantName: String?): String {
        return if (infantName != null) {
            resourcesUnsafe.getString(R.string.seat_selection_choose_place_adult_and_infant, passengerName, infantName)
        } else {
            passengerName
        }
    }

    /**
     * @param seatRow row for the [SeatPosition]
     * @param seatPosition the seat to highlight
     */
    private fun showComfortSeatTutorial(seatRow: SeatRowView, seatPosition: SeatPosition) {
        val title = getString(R.string.seat_selection_comfort_seat_tap_target_view_title)
        val description = getString(R.string.seat_selection_comfort_seat_tap_target_view_description)

        // The target is a zero-size rectangle at the seat centre, so the tap target circle is
        // drawn around that point.
        val seatBounds = getSeatRectangle(seatRow, seatPosition)
        val target = TapTarget.forBounds(seatBounds, title, description)
            .outerCircleColor(R.color.colorAccent)
            .outerCircleAlpha(0.95F)
            .titleTextSize(20)
            .titleTextColor(R.color.white)
            .descriptionTextColor(R.color.white)
            .descriptionTextAlpha(1F)
        TapTargetView.showFor(activity, target
            .textTypeface(applicationContext!!.getTypeface())
            .targetRadius(30)
            .descriptionTextSize(16)
            .tintTarget(false)
            .icon(ContextCompat.getDrawable(activityUnsafe, R.drawable.ic_seat_with_plus)), object : TapTargetView.Listener() {
            // Tapping the seat selects it through the same presenter call as the description
            // screen button. Tapping the outer circle asks for more information instead. Each case
            // calls dismiss with a different flag to show whether the target itself was tapped.
            override fun onTargetClick(view: TapTargetView?) {
                presenter.onComfortSeatTutorialClicked(seatPosition.seatNumber)
                view?.dismiss(true)
            }

            override fun onOuterCircleClick(view: TapTargetView?) {
                presenter.onComfortSeatTutorialMoreInfoClicked()
                view?.dismiss(false)
            }

            // Removes the scroll listener that was added for an off-screen seat, so later idle
            // scroll states do not bring the tutorial back.
            override fun onTargetDismissed(view: TapTargetView?, userInitiated: Boolean) {
                super.onTargetDismissed(view, userInitiated)
                onScrollListener?.let { recyclerView.removeOnScrollListener(it) }
            }
        })
    }

    /**
     * The x value is the row's start position for the seat column plus half the seat width, and
     * the y value is the row's top on screen plus half its height. Example: with a column start of
     * 120, a seat width of 40, a row top of 500 and a row height of 80, the result is the point
     * (140, 540).
     */
    private fun getSeatRectangle(seatRow: SeatRowView, seat: SeatPosition): Rect {
        val xy = intArrayOf(0, 0)
        seatRow.getLocationOnScreen(xy)
        val xSeatCenter = seatRow.getStartPositionAtColumn(seat.column) + seatRow.getSeatWidth() / 2f
        val ySeatCenter = xy[1] + seatRow.height / 2f
        return Rect(xSeatCenter.toInt(), ySeatCenter.toInt(), xSeatCenter.toInt(), ySeatCenter.toInt())
    }

    /**
     * The seat description screen reports its select button here, and the controller forwards it
     * to the same presenter call as a tap on the tutorial target.
     */
    override fun onSelectSeatButtonClicked(seatNumber: String) {
        presenter.onComfortSeatTutorialClicked(seatNumber)
    }

    override fun setSelectedSeat(seat: SeatPosition?) {
        adapter.selectedSeat = seat
    }

    override fun hideSeatPanel() {
        seatPanelView.isVisible = false
    }

    override fun clearSeatSelectionHighlight() {
        adapter.clearSeatSelectionHighlight()
    }

    /**
     * The Int is used as a string resource id for the button text, and the Boolean controls
     * whether the button is visible.
     */
    override fun updateContinueButton(textResId: Int, isVisible: Boolean) {
        continueButton.setText(textResId)
        continueButton.isVisible = isVisible
    }

    override fun updateSkipSeatSelectionButton(isVisible: Boolean) {
        skipSeatSelectionButton.isVisible = isVisible
    }

    /**
     * The passenger-to-seat map is turned around into a seat-to-passenger map for the adapter. If
     * two passengers share one seat, toMap keeps the one that comes last.
     */
    override fun setAssignedSeats(positions: Map<BookingSearchResponse.Passenger, SeatPosition>) {
        adapter.assignedSeats = positions.map { (passenger, seat) ->
            seat to passenger.toPassengerInfo()
        }.toMap()
    }

    override fun setLockedSeats(lockedSeats: List<SeatPosition>) {
        adapter.lockedSeats = lockedSeats
    }

    override fun showEmergencySeatNotAvailableMessage() {
        AlertDialog.Builder(activityUnsafe)
            .setTitle(R.string.seat_selection_comfort_seat_emergency_dialog_title)
            .setMessage(R.string.seat_selection_comfort_seat_emergency_dialog_description)
            .setPositiveButton(R.string.action_close, null)
            .show()
    }

    /**
     * These snackbars use view!!, so the presenter may only call them while the view exists.
     */
    override fun showSeatNotAvailablePrepaidMessage() {
        Snackbar
            .make(
                view!!,
                R.string.seat_selection_message_prepaid_seat,
                Snackbar.LENGTH_LONG)
            .showThemed()
    }

    override fun showTemporarilySeatNotAvailablePrepaidMessage() {
        Snackbar
            .make(
                view!!,
                R.string.seat_selection_message_temporarily_not_aivailable_seat,
                Snackbar.LENGTH_LONG)
            .showThemed()
    }

    override fun showMoneyWillNotBeReturnedMessage() {
        Snackbar
            .make(
                view!!,
                R.string.seat_selection_message_money_will_not_be_returned,
                Snackbar.LENGTH_LONG)
            .showThemed()
    }

    /**
     * This fixed name identifies the screen to the analytics support.
     */
    override val analyticsScreenName get() = "CheckinSeatSelection"
}
