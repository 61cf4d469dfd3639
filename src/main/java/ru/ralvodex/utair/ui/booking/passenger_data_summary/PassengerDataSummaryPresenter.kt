/*
 * Drives the passenger data summary screen: on each view attach it loads a summary model through
 * the input interactor, keeps it as the one in-memory state, and shows it. Contact edits rebuild
 * that model by copying and redraw the view without reloading. Continue validates passengers and
 * contacts against the first departure date. Only guests then save phone and email as completion
 * suggestions; after that, the contacts are stored in the booking cache and the services screen
 * opens.
 */
package ru.ralvodex.utair.ui.booking.passenger_data_summary

import io.reactivex.Completable
import org.threeten.bp.LocalDateTime
import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.BuildConfig
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.summary.PassengerContacts
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.booking.passenger_data_summary.models.PassengersSummaryPM
import ru.ralvodex.utair.ui.booking.passenger_data_summary.validation.validatePassengerDataList
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.generation.generatePassengerList
import timber.log.Timber

class PassengerDataSummaryPresenter(
    private val dataCache: DataCache<BookingData>,
    private val inputInteractor: RxSingleInteractor<
            PassengerDataSummaryInputInteractor.Params,
            PassengersSummaryPM>,
    private val router: PassengerDataSummaryMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val suggestionsSavingInteractor: RxCompletableInteractor<List<FieldCompletion>>,
    private val isUserLoggedIn: Boolean,
    schedulers: AppSchedulers
) : BasePresenter<PassengerDataSummaryMvp.View>(
    errorDispatcher = errorDispatcher,
    router = router,
    schedulers = schedulers
) {

    /**
     * Null until the first load succeeds; click and edit handlers do nothing while it is null, and
     * loadData reuses its contacts.
     */
    private var presentationModel: PassengersSummaryPM? = null

    override fun attachView(view: PassengerDataSummaryMvp.View) {
        super.attachView(view)
        // Reloads on every attach, so returning to the screen fetches the passengers again through
        // the interactor.
        loadData()
    }

    private fun loadData() {
        // Passes the contacts held so far (null on the first load) into the interactor params, and
        // the result replaces the whole model. Failures are only logged, which leaves any earlier
        // model and view unchanged.
        subscribeP(
            inputInteractor.getOperation(PassengerDataSummaryInputInteractor.Params(
                presentationModel?.contacts
            )),
            onNext = { model ->
                this.presentationModel = model
                view!!.showContent(model)
            },
            onError = { e -> Timber.e(e, "failed to get passenger displayableSummary input data") }
        )
    }

    fun onPhoneClicked() {
        if (presentationModel != null) {
            // Opens the suggestion screen for the phone category, seeded with the current value;
            // ignored before the model is loaded.
            router.openCompletionScreen(FieldCompletion.Category.Phone, presentationModel!!.contacts.phone)
        }
    }

    fun onEmailClicked() {
        if (presentationModel != null) {
            router.openCompletionScreen(FieldCompletion.Category.Email, presentationModel!!.contacts.email)
        }
    }


    fun onPhoneChanged(phone: String) {
        // With no model loaded this yields null, which updateContacts then ignores.
        val contacts = presentationModel?.contacts?.copy(phone = phone)
        updateContacts(contacts)
    }

    fun onEmailChanged(email: String) {
        val contacts = presentationModel?.contacts?.copy(email = email)
        updateContacts(contacts)
    }

    fun onSubscribeToNewsChecked(checked: Boolean) {
        val contacts = presentationModel?.contacts?.copy(subscribeToNews = checked)
        updateContacts(contacts)
    }

    private fun updateContacts(contacts: PassengerContacts?) {
        if (presentationModel != null && contacts != null) {
            // Only contacts change; the passenger list and other model fields stay as loaded.
            presentationModel = presentationModel!!.copy(contacts = contacts)
            view!!.showContent(presentationModel!!)
        }
    }

    fun onPassengerItemClicked(passengerId: String) {
        router.openPassengerDataScreen(passengerId)
    }

    fun onPassengerUpdated(passengerId: String) {
        // Reloads only when a model exists and a view is attached; otherwise the next attach
        // reloads anyway.
        if (presentationModel != null && view != null) {
            loadData()
        }
    }

    fun onPersonalDataConsentClicked() {
        router.openPersonalDataConsent()
    }

    fun onContinueButtonClicked() {
        val pm = presentationModel ?: return

        // Requires a selected forward offer in the cache; passenger data is checked against the
        // date of its first segment's departure.
        val selectedForwardOffer = dataCache.get().selectedForwardOffer!!
        val firstDepartureDate = selectedForwardOffer.flight.firstSegment.departureTime.toLocalDate()
        val validationResult = validatePassengerDataList(pm.passengers, pm.contacts, firstDepartureDate, dataCache)

        // A non-null result is a pair whose two parts become the two arguments of
        // showValidationError; null means every check passed.
        if (validationResult != null) {
            view!!.showValidationError(validationResult.first, validationResult.second)
        } else {
            saveContactsSuggestions(pm.contacts)
        }
    }

    private fun saveContactsSuggestions(contacts: PassengerContacts) {
        // Logged-in users skip saving by using an already-completed Completable, so both paths
        // share the same completion handling.
        val completable = if (isUserLoggedIn) {
            Completable.complete()
        } else {
            suggestionsSavingInteractor.getOperation(toCompletions(contacts))
        }

        // The contacts go into the booking cache, and the services screen opens, only after
        // completion. On error neither happens and the user stays here.
        subscribeP(completable,
            onComplete = {
                dataCache.update { it.copy(passengerContacts = contacts) }
                router.openBookingServicesScreen()
            },
            onError = { e -> Timber.e(e, "error while while handling suggestion save") }
        )
    }

    override fun onRecoverFromError(tag: String, e: Throwable?) {
    }

    override fun onRetryOperation(tag: String) {
    }

    private fun toCompletions(contacts: PassengerContacts): List<FieldCompletion> {
        // Both entries share this one timestamp and pass null as the last argument.
        val now = LocalDateTime.now()
        return listOf(
            FieldCompletion(FieldCompletion.Category.Phone, contacts.phone, now, null),
            FieldCompletion(FieldCompletion.Category.Email, contacts.email, now, null)
        )
    }

    // Non-release builds only: fills the booking with generated passengers and contacts
    fun onAutoGenerateClicked() {
        if (BuildConfig.RELEASE) return

        val booking = dataCache.get()
        val selectedForwardOffer = booking.selectedForwardOffer!!
        val firstSegment = selectedForwardOffer.flight.firstSegment
        val passengerCounts = booking.flightSearchParams!!.passengerCounts
        val departureDate = firstSegment.departureTime.toLocalDate()
        val passengerList = generatePassengerList(passengerCounts, departureDate)
        // Keeps the contacts already entered unless both email and phone are empty or no model is
        // loaded; in that case it uses fixed sample contacts.
        val contacts = presentationModel?.contacts?.takeUnless { it.email.isEmpty() && it.phone.isEmpty() } ?:
                PassengerContacts(email = "mail@example.com", phone = "+78887862233", subscribeToNews = true)

        // The third argument is true only when passenger types differ. For example, an adult plus
        // a child gives true, two adults give false, and an empty list gives false.
        val pm = PassengersSummaryPM(passengerList, contacts, passengerList.isNotEmpty() && passengerList.any { it.type != passengerList.first().type }, null)
        presentationModel = pm

        // The generated list is stored as draft passengers, so the cache holds the same data the
        // view shows.
        dataCache.update { it.copy(
            passengersDraft = passengerList,
            passengerContacts = contacts
        ) }
        view!!.showContent(pm)
    }
}
