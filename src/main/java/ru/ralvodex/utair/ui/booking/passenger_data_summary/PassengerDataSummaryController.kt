/*
 * Shows a booking's passenger list with the contact phone, contact email and news-subscription
 * switch, and sends user actions to a PassengerDataSummaryPresenter. createPresenter builds that
 * presenter from objects resolved through appKodein. initializeView binds the toolbar, list
 * adapter and listeners, and showContent copies each presenter model into the views. The auto-fill
 * notice is deferred: showContent stores a Runnable in pendingOnPushEndedAction, and onChangeEnded
 * runs it once a push change finishes. Every snackbar is attached to snackbarContainer, which
 * initializeView sets; until then it is null and messages are skipped.
 */
package ru.ralvodex.utair.ui.booking.passenger_data_summary

import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.BuildConfig
import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.domain.repositories.fieldcompletion.FieldCompletionRepository
import ru.ralvodex.utair.ui.booking.documents.DocumentsUpdatingTarget
import ru.ralvodex.utair.ui.booking.passenger_data_summary.models.PassengersSummaryPM
import ru.ralvodex.utair.ui.booking.passenger_data_summary.validation.PassengerDataListValidationError
import ru.ralvodex.utair.ui.booking_v2.util.ProgressTag
import ru.ralvodex.utair.ui.booking_v2.util.ProgressViewHolder
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.suggestions.SuggestionSelectionTarget
import ru.ralvodex.utair.ui.suggestions.SuggestionsSavingInteractor
import ru.ralvodex.utair.ui.util.DodgeSnackbarHelper
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.showSnackbar
import ru.ralvodex.utair.ui.views.ProgressBarView
import ru.ralvodex.utair.ui.views.USelectorView

class PassengerDataSummaryController :
    BaseMvpLceController<PassengersSummaryPM, PassengerDataSummaryMvp.View, PassengerDataSummaryPresenter>(),
    DocumentsUpdatingTarget,
    PassengerDataSummaryMvp.View,
    ProgressViewHolder,
    SuggestionSelectionTarget {

    override val progressTag: ProgressTag = ProgressTag.Passengers
    /**
     * A getter rather than a stored value, so each read resolves topProgressView at that moment.
     */
    override val progressView: ProgressBarView get() = topProgressView

    private val phoneView: USelectorView by BindView(R.id.phoneView)
    private val emailView: USelectorView by BindView(R.id.emailView)
    private val subscribeToNewsView: SwitchCompat by BindView(R.id.subscribeToNewsView)
    private val topProgressView: ProgressBarView by BindView(ru.ralvodex.utair.ui.R.id.topProgressView)

    /**
     * Assigned in initializeView; showContent and the item click action rely on that having
     * happened.
     */
    private var adapter: PassengerDataListAdapter by Resettable()

    // run once and cleared when a push change has ended
    private var pendingOnPushEndedAction: Runnable? = null

    /**
     * Set only inside the deferred Runnable, so the auto-fill snackbar appears at most once per
     * controller instance, and only after a push change has actually run it.
     */
    private var autoFillMessageShown = false
    /**
     * Stays null until initializeView returns; every snackbar path checks it before showing
     * anything.
     */
    private var snackbarContainer: View? = null

    init {
        // Keeps the view hierarchy when the controller is detached, so bound views, the adapter
        // and snackbarContainer survive while another controller covers this one.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override val config: ControllerConfig get() {
        return ControllerConfig(
            0,
            R.id.contentView
        )
    }

    /**
     * bookingCache and fieldCompletionRepository are resolved once and shared by the presenter and
     * both interactors. isUserLoggedIn is read from the profile only at creation time.
     */
    override fun createPresenter(): PassengerDataSummaryPresenter {
        val router = getRouter()
        val fieldCompletionRepository: FieldCompletionRepository = appKodein.instance()
        val taskScheduler: AppTaskScheduler = appKodein.instance()
        val bookingCache: RxDataCache<BookingData> = appKodein.instance()
        val rxProfile: RxUserProfile = appKodein.instance()
        val docTypeRepository: DocTypeTaisRepository = appKodein.instance()
        return PassengerDataSummaryPresenter(
            dataCache = bookingCache,
            inputInteractor = PassengerDataSummaryInputInteractor(
                appTaskScheduler = taskScheduler,
                dataCache = bookingCache,
                completionRepository = fieldCompletionRepository,
                docTypesRepository = docTypeRepository,
                userProfile = rxProfile
            ),
            suggestionsSavingInteractor = SuggestionsSavingInteractor(
                appTaskScheduler = taskScheduler,
                repository = fieldCompletionRepository
            ),
            router = PassengerDataSummaryRouter(this, router),
            errorDispatcher = appKodein.instance(tag = "booking_binding"),
            isUserLoggedIn = !rxProfile.isGuest(),
            schedulers = appKodein.instance()
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(ru.utair.android.R.layout.content_passenger_data_summary, container, false)
    }

    override fun initializeView(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        rootView.findViewById<TextView>(ru.ralvodex.utair.ui.R.id.screenTitle).setText(ru.ralvodex.utair.ui.R.string.passenger_data_summary_title)
        toolbar.setNavigationOnClickListener {
            activityUnsafe.onBackPressed()
        }

        // The debug settings menu exists only in non-release builds, and onMenuItemSelected
        // repeats the same check.
        if (!BuildConfig.RELEASE) {
            toolbar.inflateMenu(ru.utair.android.R.menu.settings_menu)
            toolbar.setOnMenuItemClickListener(::onMenuItemSelected)
        }

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        adapter = PassengerDataListAdapter()
        // Only the passenger id reaches the presenter, not the adapter's passenger object.
        adapter.itemClickAction = { passenger ->
            presenter.onPassengerItemClicked(passenger.id)
        }

        recyclerView.layoutManager = LinearLayoutManager(activityUnsafe)
        recyclerView.adapter = adapter

        phoneView.setOnClickListener { presenter.onPhoneClicked() }
        emailView.setOnClickListener { presenter.onEmailClicked() }
        // This listener also fires when showContent sets isChecked to a different value, so the
        // presenter receives that programmatic change as well.
        subscribeToNewsView.setOnCheckedChangeListener { _, isChecked ->
            presenter.onSubscribeToNewsChecked(isChecked)
        }
        rootView.findViewById<View>(R.id.personalDataConsent).setOnClickListener {
            presenter.onPersonalDataConsentClicked()
        }

        with(rootView.findViewById<TextView>(R.id.primaryButton)) {
            setText(ru.utair.android.R.string.action_continue)
            setDebouncingOnClickListener { presenter.onContinueButtonClicked() }
        }

        // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
        // a ClassCastException here.
        snackbarContainer = DodgeSnackbarHelper.setupFor(
            rootView as ConstraintLayout,
            rootView.findViewById<View>(ru.ralvodex.utair.ui.R.id.primaryButtonLayout)
        )
    }

    /**
     * Only push changes run the pending action. A pop leaves it stored, so it waits for the next
     * push to end.
     */
    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        if (changeType.isPush) {
            pendingOnPushEndedAction?.run()
            pendingOnPushEndedAction = null
        }
    }

    /**
     * Always returns false, so the toolbar treats every item click as unhandled even after
     * triggering auto-generation.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        if (!BuildConfig.RELEASE && item.itemId == R.id.settings) {
            presenter.onAutoGenerateClicked()
        }
        return false
    }

    override fun showContent(data: PassengersSummaryPM) {
        adapter.autoFillInfo = data.autoFillInfo
        adapter.showExplicitPassengerTypes = data.showExplicitPassengerTypes
        // Compared with equals, so an equal list coming back from the presenter does not reassign
        // the adapter's data.
        if (data.passengers != adapter.data) {
            adapter.data = data.passengers
        }
        emailView.text = data.contacts.email
        phoneView.text = data.contacts.phone
        subscribeToNewsView.isChecked = data.contacts.subscribeToNews
        // Each showContent call with auto-fill info replaces the pending Runnable until one has
        // run. If a first call passes valid data and a later one passes invalid data before any
        // push ends, only the "not valid" message can appear.
        if (data.autoFillInfo != null) {
            showAutoFillInfoMessage(data.autoFillInfo.isAllDataValid)
        }
    }

    private fun showAutoFillInfoMessage(isAllDataValid: Boolean) {
        // Returns early once the message has been shown, so later showContent calls schedule
        // nothing.
        if (autoFillMessageShown) return
        pendingOnPushEndedAction = Runnable {
            val stringId = when {
                isAllDataValid -> ru.ralvodex.utair.ui.R.string.passenger_data_auto_fill_message
                else -> ru.ralvodex.utair.ui.R.string.passenger_data_auto_fill_message_not_valid
            }
            snackbarContainer?.let {
                val snackbar = Snackbar.make(it, stringId, Snackbar.LENGTH_LONG)
                showSnackbar(snackbar)
            }
            autoFillMessageShown = true
        }
    }

    override fun showValidationError(error: PassengerDataListValidationError, passenger: Passenger?) {
        // A null passenger uses the error text as is. Otherwise the passenger's full name fills
        // the format argument, falling back to an empty string when passenger data is null.
        val errorText = when (passenger) {
            null -> resourcesUnsafe.getString(error.errorTextRes)
            else -> resourcesUnsafe.getString(error.errorTextRes, passenger.data?.fullName ?: "")
        }
        snackbarContainer?.let {
            val snackbar = Snackbar.make(it, errorText, Snackbar.LENGTH_SHORT)
            showErrorSnackbar(snackbar)
        }
    }

    /**
     * Only Phone and Email completions are accepted; any other category throws a RuntimeException.
     */
    override fun onCompletionSelected(completion: FieldCompletion) = when (completion.category) {
        FieldCompletion.Category.Phone -> presenter.onPhoneChanged(completion.value)
        FieldCompletion.Category.Email -> presenter.onEmailChanged(completion.value)
        else -> throw RuntimeException("Not valid suggestion category ${completion.category}")
    }

    /**
     * message is a string resource id. When it is null, or no container exists yet, no snackbar
     * appears, but the presenter is still told that the passenger changed.
     */
    override fun onDocumentsUpdated(passengerId: String, message: Int?) {
        if (message != null && snackbarContainer != null) {
            val snackbar = Snackbar.make(snackbarContainer!!, message, Snackbar.LENGTH_LONG)
            showSnackbar(snackbar)
        }
        presenter.onPassengerUpdated(passengerId)
    }
}
