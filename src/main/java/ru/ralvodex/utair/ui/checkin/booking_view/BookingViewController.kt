/*
 * Drives the check-in booking screen. It shows the flight segments, the selectable passengers with
 * their check-in state, an optional email field, a tariff and baggage block, an upgrade button and
 * one bottom action button. createPresenter builds the presenter from appKodein, and
 * initializeView routes clicks to it. Each showContent call redraws the whole screen from a
 * BookingViewIM, rebuilding the segment and passenger rows. The presenter then calls back into
 * single-passenger updates, snackbars and dialogs, which use the passengerViews map and the
 * snackbar container kept on the controller.
 */
package ru.ralvodex.utair.ui.checkin.booking_view

import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassSaveInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.checkin.BaggageBrand
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.models.checkin.UpgradeStatus
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.booking_view.models.BookingViewIM
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.common.SegmentInfoBottomSheet
import ru.ralvodex.utair.ui.checkin.views.CheckInPassengerLayout
import ru.ralvodex.utair.ui.checkin.views.CheckInPassengerView
import ru.ralvodex.utair.ui.checkin.views.CheckInSegmentView
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.suggestions.SuggestionSelectionTarget
import ru.ralvodex.utair.ui.util.DodgeSnackbarHelper
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.RemoteConfig
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.views.BaseDialogView
import ru.ralvodex.utair.ui.views.UtairButton
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.isFullyVisibleIn
import ru.ralvodex.utair.ui.util.makeCloseableSnackbar
import ru.ralvodex.utair.ui.util.setTopMargin
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.showSnackbar
import ru.ralvodex.utair.ui.util.showUtairDialog

/**
 * Acts as the presenter's view and as a target for suggestion selections, and accepts only email
 * completions from those selections.
 */
class BookingViewController : BaseMvpLceController<BookingViewIM, BookingViewMvp.View, BookingViewPresenter>(),
    BookingViewMvp.View,
    SuggestionSelectionTarget {

    private val segmentListContainer: ViewGroup by BindView(R.id.segmentListContainer)
    /**
     * Rows are added and selected by passenger uid, so the String type parameter is the key used
     * by linkedItems and setSelected.
     */
    private val passengerListContainer: CheckInPassengerLayout<String> by BindView(R.id.passengerList)
    private val toolbar: Toolbar by BindView(R.id.toolbar)
    private val continueButton: TextView by BindView(R.id.primaryButton)
    private val transportRulesView: View by BindView(R.id.transportRulesView)
    private val checkInCloseTimeView: TextView by BindView(R.id.checkInCloseTimeView)
    private val departureCityName: TextView by BindView(R.id.departureCityName)
    private val arrivalCityName: TextView by BindView(R.id.arrivalCityName)
    private val userEmailLabel: View by BindView(R.id.userEmailLabel)
    private val userEmailView: TextInputLayout by BindView(R.id.userEmailView)
    private val contentView: View by BindView(R.id.contentView)
    private val upgradeToBusinessButton: UtairButton by BindView(R.id.upgradeToBusinessButton)
    private val tariffName: TextView by BindView(R.id.tariffName)
    private val baggageDescription: TextView by BindView(R.id.baggageDescription)

    /**
     * Set in initializeView and cleared in onDestroyView; getSnackbarContainer dereferences it
     * with !!, so snackbars may only be shown while the view exists.
     */
    private var snackbarContainer: View? = null

    /**
     * initializeView assigns an empty map before any lookup, and every updatePassengerList
     * replaces it, so single-passenger updates reach only rows from the latest render.
     */
    private var passengerViews: Map<BookingSearchResponse.Passenger, CheckInPassengerView> by Resettable()

    override val config: ControllerConfig get() {
        return ControllerConfig(
            R.id.progressBar,
            R.id.contentView,
            intArrayOf(R.id.toolbar, R.id.buttonLayout))
    }

    /**
     * Resolves collaborators from appKodein and passes the same RxDataCache instance to both the
     * input interactor and the presenter.
     */
    override fun createPresenter(): BookingViewPresenter {
        val scheduler = appKodein.instance<AppTaskScheduler>()
        val cache = appKodein.instance<RxDataCache<CheckInData>>()
        val analytics = appKodein.instance<AnalyticsService>()
        val profile = appKodein.instance<RxUserProfile>()
        val remoteConfig = appKodein.instance<RemoteConfig>()

        val interactor = BookingViewInputInteractor(scheduler, cache, profile, remoteConfig, analytics)
        // Resolves the upgrade analytics adapter through a factory keyed by the CheckinPassengers
        // flow name rather than as a plain instance.
        val upgradeAdapter = appKodein.factory<UpgradeFlowName, UpgradeAnalyticsAdapter>()(UpgradeFlowName.CheckinPassengers)
        val eventInteractor = appKodein.instance<FlowEventInteractor>()
        val outInteractor = appKodein.instance<BoardingPassSaveInteractor>()
        // The router gets this controller together with the base controller's router.
        val viewRouter = BookingViewRouter(this, router)
        val errorDispatcher: ErrorDispatcher = appKodein.instance()
        // Resolves the ErrorDetailsExtractor bound under the "checkin_binding" tag instead of the
        // untagged one.
        val errorExtractor: ErrorDetailsExtractor = appKodein.instance("checkin_binding")
        val analyticsService = appKodein.instance<AnalyticsService>()
        val appSchedulers: AppSchedulers = appKodein.instance()
        return BookingViewPresenter(
            eventInteractor,
            cache,
            interactor,
            outInteractor,
            viewRouter,
            errorDispatcher,
            errorExtractor,
            analyticsService,
            upgradeAdapter,
            appSchedulers
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        // Passing false for attachToRoot returns the inflated layout itself and leaves attaching
        // it to the caller.
        return inflater.inflate(R.layout.content_booking_view_v2, container, false)
    }

    override fun initializeView(rootView: View) {
        // Starts from an empty map, so presenter calls that arrive before the first render are
        // no-ops on rows.
        passengerViews = emptyMap()


        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }

        // The debouncing listener keeps rapid double taps from firing the next-screen action
        // twice.
        continueButton.setDebouncingOnClickListener { presenter.onNextScreenButtonClicked() }

        transportRulesView.setDebouncingOnClickListener {
            presenter.onTransportRulesClicked()
        }

        // The field is filled only in code by renderUserEmailSection, and taps go to the
        // presenter; a new value comes back through onCompletionSelected.
        userEmailView.isHintAnimationEnabled = false
        userEmailView.setOnClickListener {
            presenter.onUserEmailClicked()
        }
        // DodgeSnackbarHelper is set up on the content frame and the scrolling content view, and
        // the view it returns is kept as the snackbar host.
        snackbarContainer = rootView.findViewById<FrameLayout>(R.id.contentFrame)
            .let { contentFrame ->
                DodgeSnackbarHelper.setupFor(contentFrame, contentView)
            }

        upgradeToBusinessButton.setOnClickListener {
            presenter.onUpgradeToBusinessButtonClicked()
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        snackbarContainer = null
    }

    /**
     * first() and last() throw on an empty list, so the model must hold at least one segment. The
     * title switches to the through check-in text only when there are two or more segments.
     * setShowCloseButton runs after setShowGetBoardingPassesButton, so when both flags are set,
     * the close label overwrites the boarding-pass label.
     */
    override fun showContent(data: BookingViewIM) {
        super.showContent(data)
        toolbar.setTitle(if (data.segments.size > 1) R.string.booking_view_title_through_checkin else R.string.booking_view_title)

        departureCityName.text = data.segments.first().departureCityName
        arrivalCityName.text = data.segments.last().arrivalCityName

        updateSegmentList(data)
        updatePassengerList(data)

        checkInCloseTimeView.text = SegmentInfoBottomSheet.formatCheckInCloseTime(activityUnsafe, data.checkInCloseTime)
        setShowGetBoardingPassesButton(data.showGetBoardingPassButton)
        setShowCloseButton(data.showCloseButton)

        renderUserEmailSection(data.showUserEmailSection, data.userEmail)
        renderUpgradeToBusinessButton(data.upgrade)
        renderBaggageBrand(data.baggageBrand)
    }

    /**
     * Visibility, enabled state and the inactive style are derived from the status. For example,
     * Disabled gives a visible, enabled but inactive button, so taps still reach the presenter.
     * Bought hides and disables it. A null upgrade hides it but leaves it enabled.
     */
    private fun renderUpgradeToBusinessButton(upgrade: Upgrade?) {
        upgradeToBusinessButton.setVisible(upgrade != null && upgrade.status != UpgradeStatus.Bought)
        upgradeToBusinessButton.isEnabled = upgrade?.status != UpgradeStatus.Bought
        upgradeToBusinessButton.isInactive = upgrade?.status == UpgradeStatus.Disabled
    }

    /**
     * Rebuilds every passenger row. New views are created and stored first, then the container is
     * cleared, given the linked-passenger map and pre-selected, and only then are the rows added.
     */
    private fun updatePassengerList(im: BookingViewIM) {
        val passengerViews = createPassengerViews(
            im.passengers,
            im.selectedPassengerIds,
            im.documentFillRequiredPassengerIds,
            im.airportOnlyCheckInPassengerIds,
            im.refusedCheckInPassengerIds,

            { passenger -> presenter.onTogglePassengerSelection(passenger) },
            { passenger -> presenter.onFillDocumentsButtonClicked(passenger) },
            im.cardStatusNumbers,
            { passenger -> presenter.onDownloadBoardingPassClicked(passenger) }
        )
            .also { views -> this.passengerViews = views }

        passengerListContainer.removeAllViews()
        passengerListContainer.linkedItems = im.linkedPassengerIds
        // Pre-selects only linked passengers that are also selected. For example, linked keys {a,
        // b} and selected {b, c} give [b].
        passengerListContainer.setSelected(im.linkedPassengerIds.keys.intersect(im.selectedPassengerIds).toList(), true)

        // mutableMapOf keeps insertion order, so rows appear in the order of im.passengers.
        for ((passenger, view) in passengerViews) {
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each row is registered under the passenger's uid, the same key used by setSelected
            // and linkedItems.
            passengerListContainer.addView(view, lp, passenger.uid)
        }
    }

    private fun updateSegmentList(im: BookingViewIM) {
        // Segment rows are discarded and recreated on every render, with no reuse between calls.
        segmentListContainer.removeAllViews()
        im.segments.forEach { seg ->
            val view = CheckInSegmentView(activityUnsafe).apply {
                // Each segment row forwards its info tap to the presenter, which answers through
                // showSegmentInfo.
                segmentInfoClickAction = { segment -> presenter.onSegmentInfoClicked(segment) }
                segment = seg
            }
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            segmentListContainer.addView(view, lp)
        }
    }

    /**
     * Builds one CheckInPassengerView per passenger. Each status flag is a membership test of the
     * passenger's uid in the matching set. A passenger that equals an earlier one replaces that
     * earlier map entry.
     */
    private fun createPassengerViews(
        passengers: List<BookingSearchResponse.Passenger>,
        selectedPassengerIds: Set<String>,
        documentFillRequiredPassengerIds: Set<String>,
        airportOnlyCheckInPassengerIds: Set<String>,
        refusedCheckInPassengerIds: Set<String>,

        onItemClick: (passenger: BookingSearchResponse.Passenger) -> Unit,
        onFillDocuments: (passenger: BookingSearchResponse.Passenger) -> Unit,

        passengerBoardingPassCardStatusNumbers: Map<String, String?>,
        downloadIconClickListener: (passenger: BookingSearchResponse.Passenger) -> Unit
    ): Map<BookingSearchResponse.Passenger, CheckInPassengerView> {
        val passengerViews = mutableMapOf<BookingSearchResponse.Passenger, CheckInPassengerView>()
        passengers.forEach { p ->
            CheckInPassengerView(activityUnsafe).apply {
                passenger = p
                isPassengerSelected = selectedPassengerIds.contains(p.uid)
                // The fourth argument is true only when the card status map holds a non-null value
                // for the uid. For example, with {"p1" to "A", "p2" to null}, p1 gets true and
                // "A", while p2 and any uid missing from the map get false and null.
                setCheckInStatus(
                    documentFillRequiredPassengerIds.contains(p.uid),
                    airportOnlyCheckInPassengerIds.contains(p.uid),
                    refusedCheckInPassengerIds.contains(p.uid),
                    passengerBoardingPassCardStatusNumbers[p.uid] != null,
                    passengerBoardingPassCardStatusNumbers[p.uid]
                )
                passengerClickListener = onItemClick
                editClickListener = onFillDocuments
                this.downloadIconClickListener = downloadIconClickListener
            }
                .also { view -> passengerViews[p] = view }
        }
        return passengerViews
    }

    /**
     * Updates both the row's own flag and the container's selection by uid. A passenger missing
     * from the map still changes the container state.
     */
    override fun setPassengerSelected(passenger: BookingSearchResponse.Passenger, isSelected: Boolean) {
        passengerViews[passenger]?.isPassengerSelected = isSelected
        passengerListContainer.setSelected(passenger.uid, isSelected)
    }

    override fun onCompletionSelected(completion: FieldCompletion) {
        // Completions of any category other than Email are ignored.
        if (completion.category == FieldCompletion.Category.Email) {
            presenter.onUserEmailChanged(completion.value)
        }
    }

    /**
     * The tariff name shows only when non-blank. The description shows only when both it and the
     * tariff name are non-blank. The size is merged into the formatted string only when both
     * description and size are non-blank; otherwise the raw description text is used. A null brand
     * hides both views and clears their text.
     */
    private fun renderBaggageBrand(baggageBrand: BaggageBrand?) {
        val baggageSize = baggageBrand?.baggageSize
        val tariffNameText = baggageBrand?.tariffName
        val baggageDescriptionText = baggageBrand?.baggageDescription
        tariffName.setVisible(!tariffNameText.isNullOrBlank())
        tariffName.text = tariffNameText
        baggageDescription.setVisible(!baggageDescriptionText.isNullOrBlank() && !tariffNameText.isNullOrBlank())
        baggageDescription.text = if (baggageDescriptionText?.isNotBlank() == true && baggageSize?.isNotBlank() == true) {
            activityUnsafe.getString(R.string.booking_view_tariff_description, baggageDescriptionText, baggageSize)
        } else {
            baggageDescriptionText
        }
    }

    /**
     * When the boarding-pass button is shown, the transport rules link is hidden and the button
     * gets a 16dp top margin in its place.
     */
    private fun setShowGetBoardingPassesButton(show: Boolean) {
        continueButton.setText(
            if (show) R.string.booking_view_boarding_pass_button
            else R.string.booking_view_choose_place_button
        )
        transportRulesView.setVisible(!show)
        continueButton.setTopMargin(if (show) resourcesUnsafe.dpToPx(16) else 0)
    }

    /**
     * The indefinite, closeable refusal snackbar is shown again on every showContent call that has
     * this flag set.
     */
    private fun setShowCloseButton(show: Boolean) {
        if (show) continueButton.setText(R.string.booking_view_close_button)
        transportRulesView.setVisible(!show)
        continueButton.setTopMargin(if (show) resourcesUnsafe.dpToPx(16) else 0)

        if (show) {
            showSnackbar(
                makeCloseableSnackbar(getSnackbarContainer(), R.string.booking_view_registration_refused_message, Snackbar.LENGTH_INDEFINITE)
            )
        }
    }

    private fun renderUserEmailSection(showUserEmailSection: Boolean, userEmail: String?) {
        userEmailLabel.setVisible(showUserEmailSection)
        userEmailView.setVisible(showUserEmailSection)
        // The !! assumes the TextInputLayout wraps an EditText. A null email clears the field
        // instead of leaving the old text.
        userEmailView.editText!!.setText(userEmail ?: "")
    }

    override fun showNoPassengersSelectedMessage() {
        // Like the other message methods, it shows the snackbar on the host picked by
        // getSnackbarContainer.
        Snackbar.make(getSnackbarContainer(), R.string.booking_view_no_passenger_selected_message, Snackbar.LENGTH_LONG)
            .let { bar -> showSnackbar(bar) }
    }

    override fun showInvalidEmailMessage() {
        Snackbar.make(getSnackbarContainer(), R.string.booking_view_user_email_invalid_message, Snackbar.LENGTH_LONG)
            .let { bar -> showSnackbar(bar) }
    }

    override fun showRequiredDocsMissingMessage(passenger: BookingSearchResponse.Passenger) {
        Snackbar.make(getSnackbarContainer(), R.string.booking_view_required_docs_missing_message, Snackbar.LENGTH_LONG)
            .let { bar -> showSnackbar(bar) }
    }

    override fun showCheckInRefusedMessage() {
        Snackbar.make(getSnackbarContainer(), R.string.booking_view_registration_refused_message, Snackbar.LENGTH_SHORT)
            .let { bar -> showSnackbar(bar) }
    }

    override fun setIsBoardingPassLoading(passenger: BookingSearchResponse.Passenger, isLoading: Boolean) {
        // Toggles the loading indicator only on the row from the latest render; unknown passengers
        // are ignored.
        passengerViews[passenger]?.isProgressBarVisible = isLoading
    }

    override fun showBoardingPassSaveFailedMessage() {
        // Failure uses the error snackbar style, unlike the success message below.
        Snackbar.make(getSnackbarContainer(), R.string.booking_view_boarding_pass_save_failed_message, Snackbar.LENGTH_SHORT)
            .let { bar -> showErrorSnackbar(bar) }
    }

    override fun showBoardingPassSavedMessage() {
        Snackbar.make(getSnackbarContainer(), R.string.booking_view_boarding_pass_saved_message, Snackbar.LENGTH_SHORT)
            .let { bar -> showSnackbar(bar) }
    }

    override fun showUpgradeDisabledDialog(upgrade: Upgrade) {
        // The positive button reports acceptance to the presenter before dismissing, while the
        // negative button only dismisses.
        activityUnsafe.showUtairDialog { alertDialog ->
            BaseDialogView(activityUnsafe)
                .withTitle(upgrade.title)
                .withMessage(upgrade.text)
                .withPositiveButton(alertDialog.context.getString(R.string.booking_view_upgrade_disabled_positive)) {
                    presenter.onUpgradeDisabledMessageAccepted(upgrade)
                    alertDialog.dismiss()
                }
                .withNegativeButton(alertDialog.context.getString(R.string.booking_view_upgrade_disabled_negative)) {
                    alertDialog.dismiss()
                }
        }
    }

    override fun showSegmentInfo(segment: BookingSearchResponse.Segment) {
        SegmentInfoBottomSheet.show(activityUnsafe, segment)
    }

    // uses the dodging container while the continue button is fully visible in the content, the root view otherwise
    private fun getSnackbarContainer(): View {
        // Both !! dereferences need a live view, so this must only run between initializeView and
        // onDestroyView.
        return if (continueButton.isFullyVisibleIn(view!!.findViewById(R.id.contentView))) {
            snackbarContainer!!
        } else {
            view!!
        }
    }
}
