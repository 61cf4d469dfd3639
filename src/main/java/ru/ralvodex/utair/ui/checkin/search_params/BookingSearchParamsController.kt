/*
 * Drives the booking search form, with three selector fields for last name, flight number and
 * booking identifier. Taps on the fields, the hidden data button and the find button are only
 * forwarded to the presenter, while the two help icons open local dialogs. Values picked on a
 * suggestions screen come back through onActivityResult. They are mapped from FieldCompletionUM to
 * the domain model and passed to the presenter by category. Text to display then arrives through
 * the View setters, and local validation failures arrive through showLocalValidationError as a
 * dialog.
 */
package ru.ralvodex.utair.ui.checkin.search_params

import android.app.Activity
import android.content.Intent
import android.support.annotation.StringRes
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.checkin.ExtraSearchParams
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.search_params.validation.BookingSearchValidationError
import ru.ralvodex.utair.ui.mappers.fieldcompletion.toDomainModel
import ru.ralvodex.utair.ui.models.fieldcompletion.FieldCompletionUM
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.suggestions.SuggestionsSavingInteractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.setUtairTitle
import ru.ralvodex.utair.ui.views.USelectorView

/**
 * Request code matched in onActivityResult for suggestion results; it must differ from
 * REQUEST_CODE_SEARCH_PARAMS_TEXT or the two result branches would collide.
 */
private const val REQUEST_CODE_SUGGESTIONS_SCREEN = 3001
private const val REQUEST_CODE_SEARCH_PARAMS_TEXT = 3002
/**
 * Intent extra key holding the FieldCompletionUM chosen on the suggestions screen.
 */
private const val RESULT_KEY_SUGGESTION = "ru.ralvodex.utair.ui.suggestion"
/**
 * Intent extra key holding the ExtraSearchParams returned with REQUEST_CODE_SEARCH_PARAMS_TEXT.
 */
private const val RESULT_KEY_SEARCH_PARAMS_TEXT = "extra_search_params"

/**
 * Controller for Booking search screen, which is used for search booking.
 */
class BookingSearchParamsController :
        BaseMvpLceController<Unit, BookingSearchParamsMvp.View, BookingSearchParamsPresenter>(),
        BookingSearchParamsMvp.View {

    /**
     * The selector views only display text and forward taps; their values are written back through
     * setLastName, setFlightNumber and setBookingIdentifier.
     */
    private val lastNameView: USelectorView by BindView(R.id.lastNameView)
    private val flightNumber: USelectorView by BindView(R.id.flightNumber)
    private val bookingIdentifier: USelectorView by BindView(R.id.bookingIdentifier)


    /**
     * Registers the controller for options-menu callbacks.
     */
    init {
        setHasOptionsMenu(true)
    }

    override val config: ControllerConfig
        get() = ControllerConfig(0, R.id.contentView)

    /**
     * Builds the presenter from application-scope Kodein instances, constructing only the
     * suggestions interactor and the router by hand; the router receives both the activity and
     * this controller.
     */
    override fun createPresenter(): BookingSearchParamsPresenter {
        val checkInDataInsertHolder: RxDataCache<CheckInData> = appKodein.instance()
        val suggestionsSavingInteractor = SuggestionsSavingInteractor(
                appTaskScheduler = appKodein.instance(),
                repository = appKodein.instance()
        )
        val errorDispatcher: ErrorDispatcher = appKodein.instance()
        val router = BookingSearchParamsRouter(activityUnsafe, this)
        return BookingSearchParamsPresenter(
                dataCache = checkInDataInsertHolder,
                suggestionSavingInteractor = suggestionsSavingInteractor,
                router = router,
                analyticsService = appKodein.instance(),
                schedulers = appKodein.instance(),
                settingsStorage = appKodein.instance(),
                flowEventInteractor = appKodein.instance(),
                errorDispatcher = errorDispatcher
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_booking_search_params, container, false)
    }

    /**
     * Binds each tappable view either to a presenter call or to a help dialog; no form state is
     * kept in the views themselves.
     */
    override fun initializeView(rootView: View) {
        // The check-in data button is hidden here, yet its debounced click still routes to
        // openBookingDataScreen if it is ever shown.
        rootView.findViewById<View>(R.id.checkInDataInsertButton).apply {
            this.setVisible(false)
            this.setDebouncingOnClickListener {
                presenter.openBookingDataScreen()
            }
        }
        lastNameView.apply {
            setOnClickListener { presenter.onLastNameClicked() }
        }
        flightNumber.apply {
            setOnClickListener { presenter.onFlightNumberClicked() }
        }
        bookingIdentifier.apply {
            setOnClickListener { presenter.onBookingIdentifierClicked() }
        }
        // Validation of the entered values happens in the presenter, which reports local failures
        // back through showLocalValidationError.
        rootView.findViewById<View>(R.id.findSegmentButton).apply {
            setOnClickListener { presenter.onFindSegmentClicked() }
        }
        rootView.findViewById<View>(R.id.lastNameHelp).apply {
            setOnClickListener {
                showHelpDialog(
                        R.string.booking_search_last_name_help_title,
                        R.string.booking_search_last_name_help_message
                )
            }
        }
        rootView.findViewById<View>(R.id.bookingIdentifierHelp).apply {
            setOnClickListener {
                showHelpDialog(
                        R.string.booking_search_document_identifier_help_title,
                        R.string.booking_search_document_identifier_help_message
                )
            }
        }
    }

    override fun setLastName(lastName: String) {
        lastNameView.text = lastName
    }

    override fun setFlightNumber(flightName: String) {
        flightNumber.text = flightName
    }

    override fun setBookingIdentifier(identifier: String) {
        bookingIdentifier.text = identifier
    }

    /**
     * Help dialogs use setUtairTitle and a negative close button, whereas the validation dialog
     * below uses a plain title and a positive button.
     */
    private fun showHelpDialog(
            @StringRes titleRes: Int,
            @StringRes messageRes: Int
    ) {
        AlertDialog.Builder(activityUnsafe)
                .setUtairTitle(titleRes)
                .setMessage(messageRes)
                .setNegativeButton(R.string.action_close, null)
                .show()
    }

    override fun showLocalValidationError(error: BookingSearchValidationError) {
        AlertDialog.Builder(activityUnsafe)
                .setTitle(R.string.validation_error_title)
                .setMessage(error.errorTextRes)
                .setPositiveButton(R.string.action_close, null)
                .show()
    }

    /**
     * Results with any other request code, or with a result code other than RESULT_OK, are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SUGGESTIONS_SCREEN && resultCode == Activity.RESULT_OK) {
            // For suggestion results both the intent and its FieldCompletionUM extra are required;
            // if either is absent, the non-null assertion throws.
            val fieldCompletionUM = data!!.getParcelableExtra<FieldCompletionUM>(RESULT_KEY_SUGGESTION)!!
            val fieldCompletion = fieldCompletionUM.toDomainModel()
            // The category picks the field to update; for example, a SearchFlightNumber completion
            // goes to onFlightNumberSelected, and any category outside the three search ones
            // throws.
            when (fieldCompletion.category) {
                FieldCompletion.Category.SearchLastName -> presenter.onLastNameSelected(fieldCompletion)
                FieldCompletion.Category.SearchFlightNumber -> presenter.onFlightNumberSelected(fieldCompletion)
                FieldCompletion.Category.SearchDocumentNumber -> presenter.onBookingIdentifierSelected(fieldCompletion)
                else -> throw RuntimeException("Not valid return suggestion category")
            }
        } else if (requestCode == REQUEST_CODE_SEARCH_PARAMS_TEXT && resultCode == Activity.RESULT_OK) {
            // Unlike the suggestion branch, a null intent or a missing ExtraSearchParams extra is
            // silently skipped.
            if (data != null) {
                val extraSearchParams = data.getParcelableExtra<ExtraSearchParams>(RESULT_KEY_SEARCH_PARAMS_TEXT)
                if (extraSearchParams != null) {
                    presenter.onAllSearchParamsInserted(extraSearchParams)
                }
            }
        }
    }
}
