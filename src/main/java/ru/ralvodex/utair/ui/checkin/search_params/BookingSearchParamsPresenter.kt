/*
 * Keeps a booking search form's last name, flight number and booking identifier, each held as a
 * FieldCompletion, and starts the search. On attach it refills the fields from values saved in
 * settings, then keeps refilling them from the payload of each UpgradeToBusinessResultClosed flow
 * event. Every change goes through the on...Selected methods, which store the value and push it to
 * the view; showParams wraps plain strings so that outside sources take the same path. A search
 * validates the fields, logs analytics, writes the values to settings and saves them as
 * suggestions, and only after that save completes does it reset the check-in cache and open the
 * booking screen.
 */
package ru.ralvodex.utair.ui.checkin.search_params

import org.threeten.bp.LocalDateTime

import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.checkin.ExtraSearchParams
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.main.payloads.UpgradeToBusinessClosedPayload
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.search_params.validation.validateSearchParams
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

import timber.log.Timber

class BookingSearchParamsPresenter(
    private val dataCache: DataCache<CheckInData>,
    suggestionSavingInteractor: RxCompletableInteractor<List<FieldCompletion>>,
    private val router: BookingSearchParamsMvp.Router,
    private val analyticsService: AnalyticsService,
    private val settingsStorage: AppSettingsStorage,
    private val flowEventInteractor: FlowEventInteractor,
    errorDispatcher: ErrorDispatcher,
    schedulers: AppSchedulers
) : BasePresenter<BookingSearchParamsMvp.View>(
    errorDispatcher,
    router,
    schedulers
) {
    /**
     * Kept as a property because each search in onFindSegmentClicked builds a new save operation
     * from it.
     */
    private val suggestionSavingInteractor = suggestionSavingInteractor
    /**
     * Current field values, null until filled by a selection, by restored settings or by an event
     * payload; a search sends a null field as an empty string.
     */
    private var lastName: FieldCompletion? = null
    private var flightNumber: FieldCompletion? = null
    private var bookingIdentifier: FieldCompletion? = null

    override fun attachView(view: BookingSearchParamsMvp.View) {
        super.attachView(view)
        // Restores what saveParamsToStorage wrote on the last successful search; a key that comes
        // back null leaves its field empty.
        showParams(
            lastName = settingsStorage.getValue(PARAM_LAST_NAME),
            flightNumber = settingsStorage.getValue(PARAM_FLIGHT_NUMBER),
            bookingIdentifier = settingsStorage.getValue(PARAM_IDENTIFIER)
        )

        val upgradeToBusinessClosedEvents =
            flowEventInteractor
                .eventsLive(FlowEvent.Type.UpgradeToBusinessResultClosed)
                // consume the events so they are handled only once
                .doOnNext {
                    // Only events of this type are removed from the interactor, and the list
                    // handed on to onNext is not changed.
                    it.filter { it.type == FlowEvent.Type.UpgradeToBusinessResultClosed }
                        .forEach(flowEventInteractor::removeEvent)
                }
        // The first event of the right type whose payload has the expected class wins; if none
        // does, every argument is null and showParams leaves all three fields as they are.
        subscribeP(upgradeToBusinessClosedEvents, onNext = { events ->
            val event = events.find { event ->
                event.type == FlowEvent.Type.UpgradeToBusinessResultClosed &&
                    event.payload is UpgradeToBusinessClosedPayload
            }

            val payload = event?.payload as? UpgradeToBusinessClosedPayload
            showParams(
                lastName = payload?.lastName,
                flightNumber = payload?.flightNumber,
                bookingIdentifier = payload?.bookingIdentifier
            )
        }, onError = {
            Timber.e("failed to load payload from event")
        })
    }

    /**
     * Each non-null value becomes a fresh FieldCompletion with no expiry and the current time, so it
     * counts as new input. A null value leaves both the stored field and the view as they are.
     */
    private fun showParams(lastName: String?, flightNumber: String?, bookingIdentifier: String?) {
        if (lastName != null) {
            onLastNameSelected(
                lastName = FieldCompletion(
                    category = FieldCompletion.Category.SearchLastName,
                    value = lastName,
                    lastUsageTime = LocalDateTime.now(),
                    expirationTime = null
                )
            )
        }

        if (flightNumber != null) {
            onFlightNumberSelected(
                flightNumber = FieldCompletion(
                    category = FieldCompletion.Category.SearchFlightNumber,
                    value = flightNumber,
                    lastUsageTime = LocalDateTime.now(),
                    expirationTime = null
                )
            )
        }

        if (bookingIdentifier != null) {
            onBookingIdentifierSelected(
                bookingIdentifier = FieldCompletion(
                    category = FieldCompletion.Category.SearchDocumentNumber,
                    value = bookingIdentifier,
                    lastUsageTime = LocalDateTime.now(),
                    expirationTime = null
                )
            )
        }
    }

    /**
     * Passes the current value as the initial text, or null while the field is unset.
     */
    fun onLastNameClicked() {
        router.openLastNameSuggestionsScreen(lastName?.value)
    }

    fun onFlightNumberClicked() {
        router.openFlightNumberSuggestionsScreen(flightNumber?.value)
    }

    fun onBookingIdentifierClicked() {
        router.openBookingIdentifierSuggestionsScreen(bookingIdentifier?.value)
    }

    /**
     * The searchDocument field is stored as the booking identifier, and each null field keeps its
     * current value.
     */
    fun onAllSearchParamsInserted(params: ExtraSearchParams) {
        showParams(
            lastName = params.lastName,
            flightNumber = params.flightNumber,
            bookingIdentifier = params.searchDocument
        )
    }

    fun onLastNameSelected(lastName: FieldCompletion) {
        this.lastName = lastName
        // Requires an attached view, since view!! throws otherwise, and this also applies when the
        // call comes through showParams.
        view!!.setLastName(lastName.value)
    }

    fun onFlightNumberSelected(flightNumber: FieldCompletion) {
        this.flightNumber = flightNumber
        view!!.setFlightNumber(flightNumber.value)
    }

    fun onBookingIdentifierSelected(bookingIdentifier: FieldCompletion) {
        this.bookingIdentifier = bookingIdentifier
        view!!.setBookingIdentifier(bookingIdentifier.value)
    }

    fun openBookingDataScreen() {
        router.openBookingDataScreen()
    }

    fun onFindSegmentClicked() {
        // An unset field becomes an empty string so that validation still sees it; for example,
        // with no flight number chosen the params carry flightNumber = "".
        val searchParams = BookingSearchParams(
            flightNumber = flightNumber?.value ?: "",
            lastName = lastName?.value ?: "",
            bookingIdentifier = bookingIdentifier?.value ?: ""
        )
        val validationResult = validateSearchParams(searchParams)

        // A null result means the params passed; any other result is shown as a local error, and
        // then nothing is saved or logged and no screen is opened.
        if (validationResult == null) {
            logAnalyticsBookingSearch()

            // Settings are written before the suggestion save starts, so they stay stored even if
            // that save fails.
            saveParamsToStorage(searchParams)

            // Each !! throws if its field was never set. The check-in cache is replaced with a
            // fresh CheckInData and the booking screen opens only after the suggestions are saved;
            // on failure the error is only logged and the user stays on this screen.
            subscribeP(
                suggestionSavingInteractor.getOperation(
                    listOf(
                        lastName!!,
                        flightNumber!!,
                        bookingIdentifier!!
                    )
                ),
                onComplete = {
                    dataCache.update { CheckInData() }
                    router.openBookingViewScreen(searchParams)
                },
                onError = {
                    Timber.e(it, "failed to save suggestions")
                }
            )

        } else {
            view?.showLocalValidationError(validationResult)
        }

    }

    /**
     * The stored strings already carry the empty-string defaults, so a later attachView reads them
     * back as non-null values.
     */
    private fun saveParamsToStorage(searchParams: BookingSearchParams) {
        settingsStorage.saveValue(PARAM_LAST_NAME, searchParams.lastName)
        settingsStorage.saveValue(PARAM_FLIGHT_NUMBER, searchParams.flightNumber)
        settingsStorage.saveValue(PARAM_IDENTIFIER, searchParams.bookingIdentifier)
    }

    private fun logAnalyticsBookingSearch() {
        analyticsService.logEvent(AnalyticsEvent("checkin_search", null))
    }

    /**
     * Both error hooks are empty, so this presenter neither recovers nor retries after a failed
     * operation.
     */
    override fun onRecoverFromError(tag: String, e: Throwable?) {
    }

    override fun onRetryOperation(tag: String) {
    }

    /**
     * Settings keys shared by saveParamsToStorage, which writes them, and attachView, which reads
     * them back.
     */
    companion object {
        const val PARAM_LAST_NAME = "param_booking_search_last_name"
        const val PARAM_FLIGHT_NUMBER = "param_booking_search_flight_number"
        const val PARAM_IDENTIFIER = "param_booking_search_identifier"
    }
}
