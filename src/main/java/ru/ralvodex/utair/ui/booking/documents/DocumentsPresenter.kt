/*
 * Drives a booking screen where one passenger's documents and status card number are edited and
 * saved. attachView seeds the status card from the adapter's stored documents and requests the
 * personal-info controller only when personal info exists. Its child presenter then reports back
 * through onPersonalInfoInitialized, which fills it and computes fill-history parameters.
 * onSaveClicked validates, writes changed documents to the adapter and asks SaveDocumentsHelper
 * what to do next; profile dialogs call back into the confirm/decline methods. Every successful
 * branch ends in finishDocumentSaving, which runs suggestion and history updates before the router
 * closes the screen.
 */
package ru.ralvodex.utair.ui.booking.documents

import io.reactivex.Completable

import org.threeten.bp.LocalDate

import ru.ralvodex.baseui.mvp.BaseRxPresenter
import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.document_adapters.PassengerDocumentsAdapter
import ru.ralvodex.utair.ui.booking.documents.fill_history.FillHistoryUpdateInteractor
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryItem
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryPM
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryParams
import ru.ralvodex.utair.ui.booking.documents.models.DocumentsScreenData
import ru.ralvodex.utair.ui.booking.documents.personal_info.PersonalInfoMvp
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.validation.getBirthdayMaxDate
import ru.ralvodex.utair.ui.validation.getBirthdayMinDate
import ru.ralvodex.utair.ui.validation.validateStatusCardNumber

import timber.log.Timber

class DocumentsPresenter(
        private val passengerId: String,
        private val router: DocumentsMvp.Router,
        private val documentsAdapter: PassengerDocumentsAdapter,
        suggestionsSavingInteractor: RxCompletableInteractor<in List<FieldCompletion>>,
        fillHistoryUpdateInteractor: RxCompletableInteractor<in FillHistoryUpdateInteractor.Params>,
        fillHistoryInputInteractor: RxSingleInteractor<in FillHistoryParams, FillHistoryPM>,
        private val userProfile: RxUserProfile,
        private val analyticsService: AnalyticsService,
        private val schedulers: AppSchedulers
) : BaseRxPresenter<DocumentsMvp.View>(schedulers.ui) {

    /**
     * The constructor accepts `in`-projected interactors; these casts restore the exact parameter
     * types so getOperation can be called with List<FieldCompletion>, Params or FillHistoryParams.
     */
    private val suggestionsSavingInteractor = suggestionsSavingInteractor
        as RxCompletableInteractor<List<FieldCompletion>>
    private val fillHistoryUpdateInteractor = fillHistoryUpdateInteractor
        as RxCompletableInteractor<FillHistoryUpdateInteractor.Params>
    private val fillHistoryInputInteractor = fillHistoryInputInteractor
        as RxSingleInteractor<FillHistoryParams, FillHistoryPM>

    private val saveDocumentsHelper = SaveDocumentsHelper(userProfile)

    /**
     * Stays null until onPersonalInfoInitialized; while null, onSaveClicked skips personal-info
     * validation and saves with personalInfo set to null.
     */
    private var personalInfoPresenter: PersonalInfoMvp.Presenter? = null
    /**
     * Working copy of the status card number, seeded in attachView and replaced by
     * onStatusCardNumberChanged; it reaches the adapter only through onSaveClicked.
     */
    private var statusCardNumber: String? = null

    /**
     * Null until updateFillHistorySettings runs; until then onFillHistoryClicked does nothing.
     */
    private var fillHistoryParams: FillHistoryParams? = null

    override fun attachView(view: DocumentsMvp.View) {
        super.attachView(view)
        val documents = documentsAdapter.getDocumentsScreenData(passengerId).passengerDocuments
        view.setStatusCardNumber(documents.statusCardNumber)
        statusCardNumber = documents.statusCardNumber
        // The controller is requested only when stored personal info exists, which is what makes
        // the `!!` in onPersonalInfoInitialized hold.
        if (documents.personalInfo != null) {
            view.initPersonalInfoController()
        }
    }

    fun onPersonalInfoInitialized(personalInfoPresenter: PersonalInfoMvp.Presenter) {
        this.personalInfoPresenter = personalInfoPresenter
        val screenData = documentsAdapter.getDocumentsScreenData(passengerId)
        // personalInfo!! relies on attachView having requested the controller only for non-null
        // personal info.
        personalInfoPresenter.initialize(
                personalInfo = screenData.passengerDocuments.personalInfo!!,
                requiredDocumentsFields = screenData.requiredDocumentFields,
                allowedDocTypes = screenData.allowedDocTypeCodes,
                passengerCategory = screenData.passengerCategory,
                firstFlightDepartureDate = screenData.firstFlightDepartureDate,
                lastFlightDepartureDate = screenData.lastFlightDepartureDate,
                isLatinOnly = screenData.isPassengerDocumentLatinOnly)
        updateFillHistorySettings(screenData)
    }

    private fun updateFillHistorySettings(data: DocumentsScreenData) {
        val birthdayMinDate = getBirthdayMinDate(
                passengerCategory = data.passengerCategory,
                flightDepartureDate = data.firstFlightDepartureDate)

        val birthdayMaxDate = getBirthdayMaxDate(
                passengerCategory = data.passengerCategory,
                flightDepartureDate = data.firstFlightDepartureDate)

        // A null list of allowed document type codes becomes an empty list here.
        val params = FillHistoryParams(
                birthdayMinDate,
                birthdayMaxDate,
                data.isPassengerDocumentLatinOnly,
                data.allowedDocTypeCodes.orEmpty())
        fillHistoryParams = params

        // Errors are turned into false, so a failed history lookup hides the button; the empty
        // error handler is never reached.
        subscribeP(fillHistoryInputInteractor.getOperation(params)
                .map { it.history.isNotEmpty() }
                .onErrorReturnItem(false),
                { isHistoryAvailable -> view?.setFillHistoryButtonVisible(isHistoryAvailable) },
                { })
    }

    fun onStatusCardNumberClicked() {
        router.openStatusCardSuggestionsScreen(statusCardNumber)
    }

    fun onStatusCardNumberChanged(statusCardNumber: String?) {
        this.statusCardNumber = statusCardNumber
        // Echoes the value to the view, so selections coming from the suggestions screen or fill
        // history are displayed too.
        view!!.setStatusCardNumber(statusCardNumber)
    }

    fun onSaveClicked() {

        // Checks run in order: personal info first, then the status card; the first error found is
        // shown and nothing is saved.
        val validationError = personalInfoPresenter?.validatePersonalInfo()
        if (validationError != null) {
            view!!.showValidationError(validationError)
            return
        }

        val statusCardError = validateStatusCardNumber(statusCardNumber)
        if (statusCardError != null) {
            view!!.showValidationError(statusCardError)
            return
        }

        // visaInfo is always written as null, so the equality check below compares against stored
        // documents with no visa.
        val newDocuments = PassengerDocuments(
                personalInfo = personalInfoPresenter?.getPersonalInfo(),
                visaInfo = null,
                statusCardNumber = statusCardNumber
        )
        val oldDocuments = documentsAdapter.getDocumentsScreenData(passengerId).passengerDocuments
        // When nothing changed, nothing is written and the screen closes with no message and no
        // suggestion or history update.
        if (oldDocuments != newDocuments) {
            saveDocuments(newDocuments)
        } else {
            router.finishSelection()
        }

        // Logged on both paths, after the save has only been started, and only when a birth date
        // was entered.
        newDocuments.personalInfo?.birthDate?.let { logAnalyticsOnSavePassengerData(it) }
    }

    // born_today - true if the entered birth date is today, false otherwise.
    private fun logAnalyticsOnSavePassengerData(date: LocalDate) {
        // Compares against LocalDate.now() in the default zone, e.g. a birth date equal to today's
        // date yields "true".
        val dateToString = (date == LocalDate.now()).toString()
        analyticsService.logEvent(
                AnalyticsEvent(name = "booking_passenger_profile_save",
                        params = mapOf("born_today" to dateToString))
        )
    }

    private fun saveDocuments(documents: PassengerDocuments) {
        // The adapter is updated before the profile decision, so the booking keeps the new
        // documents even if a dialog is declined or the helper fails.
        documentsAdapter.updateDocuments(passengerId, documents)
        subscribeP(
                operation = saveDocumentsHelper.getSaveAction(documents).subscribeOn(schedulers.io),
                onNext = { action ->
                    when (action.type) {
                        // SaveToHistory records the passenger in fill history while finishing.
                        SaveDocumentAction.Type.SaveToHistory -> {
                            val operation = createHistoryUpdateOperation(documents, fillHistoryParams)
                            finishDocumentSaving(documents, operation)
                        }
                        // DoNothing finishes with only the suggestions step.
                        SaveDocumentAction.Type.DoNothing -> finishDocumentSaving(documents)
                        // Add and update prompts leave the screen open; the dialogs' answers
                        // continue in the onAddToProfile and onUpdateProfile callbacks.
                        SaveDocumentAction.Type.AskPermissionToAdd -> view?.showAddToProfileConfirmationDialog(action.document)
                        SaveDocumentAction.Type.AskPermissionToUpdate -> {
                            // existingProfileDocument!! assumes the helper always supplies the
                            // profile document for AskPermissionToUpdate.
                            view?.showUpdateProfileConfirmationDialog(action.existingProfileDocument!!, action.document)
                        }
                    }
                },
                onError = { e: Throwable ->
                    Timber.e(e, "document save failed")
                    view!!.showDocumentsSaveError()
                }
        )
    }

    /**
     * On failure the view returns to content and shows an error, so the user can retry without the
     * screen closing.
     */
    fun onAddToProfileConfirmed(documents: PassengerDocuments) {
        view?.switchToLoadingState()
        subscribeP(
                operation = saveDocumentsHelper.addToProfile(documents),
                onComplete = {
                    finishDocumentSaving(documents, message = R.string.document_save_success)
                },
                onError = { e ->
                    view?.switchToContent()
                    view?.showDocumentsSaveError()
                    Timber.e(e, "failed to add document to profile")
                }
        )
    }

    /**
     * Declining the add still writes to fill history, unlike declining an update.
     */
    fun onAddToProfileDeclined(documents: PassengerDocuments) {
        val operation = createHistoryUpdateOperation(documents, fillHistoryParams)
        finishDocumentSaving(documents, operation)
    }

    fun onUpdateProfileConfirmed(existingProfileDocument: UserDocument, documents: PassengerDocuments) {
        view?.switchToLoadingState()
        subscribeP(
                operation = saveDocumentsHelper.updateInProfile(existingProfileDocument, documents),
                onComplete = {
                    finishDocumentSaving(documents, message = R.string.document_update_success)
                },
                onError = { e ->
                    view?.switchToContent()
                    view?.showDocumentsSaveError()
                    Timber.e(e, "failed to update document in profile")
                }
        )
    }

    /**
     * Declining an update finishes with no history write.
     */
    fun onUpdateProfileDeclined(documents: PassengerDocuments) {
        finishDocumentSaving(documents)
    }

    private fun finishDocumentSaving(documents: PassengerDocuments,
                                     additionalOperation: Completable? = null,
                                     message: Int? = null) {
        // concat runs the suggestions step first and the extra step only after it completes;
        // suggestion errors are swallowed, so only the history step can fail.
        val operation = Completable.concat(listOf(
                createSuggestionsUpdateOperation(documents, isNotGuest = !userProfile.isGuest()),
                additionalOperation ?: Completable.complete()
        ))
        // A failure is logged and the screen closes through onCloseClicked, without the success
        // message.
        subscribeP(operation,
                onComplete = { router.finishSelection(message) },
                onError = {
                    Timber.e(it)
                    onCloseClicked()
                })
    }

    private fun createSuggestionsUpdateOperation(documents: PassengerDocuments,
                                                 isNotGuest: Boolean): Completable {
        // Suggestions are saved only for guests: for a guest isNotGuest is false and the
        // interactor runs, while a signed-in user gets an immediate complete.
        return if (isNotGuest) {
            Completable.complete()
        } else {
            suggestionsSavingInteractor.getOperation(documents.toSuggestions()).onErrorComplete()
        }
    }

    private fun createHistoryUpdateOperation(documents: PassengerDocuments,
                                             params: FillHistoryParams?): Completable {
        // personalInfo is non-null only when personalInfoPresenter was set, and
        // onPersonalInfoInitialized had then already set fillHistoryParams, so params!! holds.
        return if (documents.personalInfo != null) {
            fillHistoryUpdateInteractor.getOperation(FillHistoryUpdateInteractor.Params(
                    passenger = documents.toPassengerData(),
                    isDocumentFilledInLatin = params!!.isDocumentFilledInLatin
            ))
        } else {
            Completable.complete()
        }
    }

    fun onCloseClicked() = router.finishSelection()

    fun onFillHistoryClicked() {
        // Does nothing while the parameters are null.
        fillHistoryParams?.let(router::openFillHistoryScreen)
    }

    fun onFillHistoryItemSelected(item: FillHistoryItem) {
        // Replaces the child's form data with the chosen history entry and also updates the status
        // card number and its view.
        personalInfoPresenter?.setNewPassengerData(Passenger.Data(item.data, item.docType))
        onStatusCardNumberChanged(item.data.statusCardNumber)
    }

    /**
     * Recomputes the parameters and queries history again, so the button is hidden once the
     * history is empty.
     */
    fun onFillHistoryCleared() = updateFillHistorySettings(documentsAdapter.getDocumentsScreenData(passengerId))

}
