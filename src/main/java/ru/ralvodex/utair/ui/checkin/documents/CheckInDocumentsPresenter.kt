/*
 * Drives the check-in documents screen for one passenger. It loads a model through the input
 * interactor, copies its personal, visa and status card data into working fields and pushes them
 * into the view. Text-change streams and picker or selection callbacks then replace those fields
 * with edited copies and echo the new values back to the view. Saving validates the working
 * fields, marks each failing field and may switch tabs. Only when nothing fails does it send the
 * combined documents through the output interactor and close the screen. The view must be attached
 * before onViewCreated, and most handlers do nothing until the model has loaded.
 */
package ru.ralvodex.utair.ui.checkin.documents

import java.util.EnumMap
import org.threeten.bp.LocalDate
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.ui.checkin.documents.models.CheckInDocumentsIM
import ru.ralvodex.utair.ui.checkin.documents.models.DocumentField
import ru.ralvodex.utair.ui.document_types.DocumentsSelectionParams
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.models.PassengerVisaStatus
import ru.ralvodex.utair.ui.models.PersonalInfo
import ru.ralvodex.utair.ui.models.VisaInfo
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.getDefaultBirthdayDate
import ru.ralvodex.utair.ui.util.isCountryCodeResetNeeded
import ru.ralvodex.utair.ui.validation.DocumentsValidationError
import ru.ralvodex.utair.ui.validation.validateStatusCardNumber

/**
 * passengerId selects the passenger both for loading and for saving; the error dispatcher and
 * schedulers are only handed on to the base presenter.
 */
class CheckInDocumentsPresenter(
    private val passengerId: String,
    private val inputInteractor: CheckInDocumentsInputInteractor,
    private val outputInteractor: CheckInDocumentsOutputInteractor,
    private val router: CheckInDocumentsMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    schedulers: AppSchedulers
) : BasePresenter<CheckInDocumentsMvp.View>(errorDispatcher, router, schedulers) {

    /**
     * Last model from the input interactor, kept for picker bounds, required fields and Latin-only
     * flags; it is never edited after loading.
     */
    private var lastModel: CheckInDocumentsIM? = null

    /**
     * Working copies that the handlers replace on each edit and that saving sends; null until a
     * model loads, or when the model lacks that section, which turns the matching handlers into
     * no-ops.
     */
    private var personalInfo: PersonalInfo? = null
    private var visaInfo: VisaInfo? = null
    private var statusCardNumber: String? = null

    override fun attachView(view: CheckInDocumentsMvp.View) {
        super.attachView(view)
    }

    fun onViewCreated() {
        // Edit streams are subscribed before the load starts, but name, number and visa edits that
        // arrive before the model are still dropped by the null guards in their handlers.
        subscribeToEditTextChanges()
        subscribeP(inputInteractor.getOperation(CheckInDocumentsInputInteractor.Params(passengerId)), { model ->
            lastModel = model
            // These must be set before the process calls below, because onDocumentTypeChanged and
            // onVisaStatusChanged read and rewrite them and do nothing while they are null.
            personalInfo = model.documentFieldsInfo?.personalInfo
            visaInfo = model.visaFieldsInfo?.visaInfo
            statusCardNumber = model.statusCardNumber

            // run passes the non-null section to the function reference as its argument, so an
            // absent section is simply skipped.
            lastModel?.documentFieldsInfo?.run(::processNewDocumentFieldsInfo)
            lastModel?.visaFieldsInfo?.run(::processNewVisaFieldsInfo)
            processNewStatusCardFields(statusCardNumber)
            // A section whose info is null is hidden entirely.
            view!!.setSectionsVisible(
                isDocumentFieldsVisible = model.documentFieldsInfo != null,
                isVisaSectionVisible = model.visaFieldsInfo != null
            )
            view!!.setToolbarTitle(model.passengerName)
        }, {
            // The tag init marks a load failure; the retry and recovery overrides below take no
            // action for any tag.
            view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), "init")
        })
    }

    private fun subscribeToEditTextChanges() {
        // If no view is attached yet nothing is subscribed, and the empty error lambdas mean a
        // failing stream just stops delivering edits.
        view?.apply {
            subscribeP(lastNameChanges(), ::onLastNameChanged, {})
            subscribeP(firstNameChanges(), ::onFirstNameChanged, {})
            subscribeP(middleNameChanges(), ::onMiddleNameChanged, {})
            subscribeP(documentNumberChanges(), ::onDocumentNumberChanged, {})
            subscribeP(statusCardNumberChanges(), ::onStatusCardNumberChanged, {})

            subscribeP(visaNumberChanges(), ::onVisaNumberChanged, {})
            subscribeP(visaIssuePlaceChanges(), ::onVisaIssuePlaceChanged, {})
            subscribeP(visaPlaceOfBirthChanges(), ::onVisaPlaceOfBirthChanged, {})
        }
    }

    private fun processNewDocumentFieldsInfo(fieldsInfo: CheckInDocumentsIM.DocumentFieldsInfo) {
        // puts new data to UI
        view?.apply {
            val personalDocumentInfo = fieldsInfo.personalInfo
            // Every value is read null-safely because the section may carry no personal info; a
            // null is passed straight to the view.
            setTextField(DocumentField.Citizenship, personalDocumentInfo?.citizenshipCountryName)
            setDateField(DocumentField.Birthday, personalDocumentInfo?.birthDate)
            setGender(personalDocumentInfo?.gender)

            setTextField(DocumentField.DocumentCountry, personalDocumentInfo?.documentIssueCountryName)
            setDateField(DocumentField.DocumentExpirationDate, personalDocumentInfo?.documentExpirationDate)
            // A loaded type equals the one just stored in personalInfo, so onDocumentTypeChanged
            // skips its change block here and the type's name is set first. It still clears the
            // expiration date when the type does not require one.
            setTextField(DocumentField.DocumentType, personalDocumentInfo?.docType?.name)
            if (personalDocumentInfo?.docType != null) {
                onDocumentTypeChanged(personalDocumentInfo.docType!!)
            }

            setTextField(DocumentField.FirstName, personalDocumentInfo?.firstName)
            setTextField(DocumentField.LastName, personalDocumentInfo?.lastName)
            setTextField(DocumentField.MiddleName, personalDocumentInfo?.middleName)
            setTextField(DocumentField.DocumentNumber, personalDocumentInfo?.documentNumber)

            // values() covers every field, visa and status card ones included, and this loop runs
            // after onDocumentTypeChanged, so the model's hidden set decides document field
            // visibility; the visa pass that follows can still change visibility of the six visa
            // detail fields.
            for (field in DocumentField.values()) {
                setFieldIsRequired(field, field in fieldsInfo.requiredFields)
                setFieldIsEnabled(field, field !in fieldsInfo.disabledFields)
                setFieldIsVisible(field, field !in fieldsInfo.hiddenFields)
            }
        }
    }

    private fun processNewVisaFieldsInfo(fieldsInfo: CheckInDocumentsIM.VisaFieldsInfo) {
        view?.apply {
            val visaInfo = fieldsInfo.visaInfo
            // Goes through the change handler so the visa detail fields are shown or hidden to
            // match the loaded status, which is written back unchanged.
            onVisaStatusChanged(visaInfo?.passengerVisaStatus)
            setDateField(DocumentField.VisaIssueDate, visaInfo?.issueDate)
            setDateField(DocumentField.VisaExpireDate, visaInfo?.expireDate)
            setTextField(DocumentField.VisaEntryCountry, visaInfo?.country?.name)
            setTextField(DocumentField.VisaPlaceOfBirth, visaInfo?.placeOfBirth)
            setTextField(DocumentField.VisaNumber, visaInfo?.visaNumber)
            setTextField(DocumentField.VisaIssuePlace, visaInfo?.issuePlace)
        }
    }

    private fun processNewStatusCardFields(statusCardNumber: String?) {
        view?.setTextField(DocumentField.StatusCardNumber, statusCardNumber)
    }

    fun onCitizenshipClicked() {
        // The current code, possibly null, is passed so the selection screen can preselect it; the
        // result comes back through onCitizenshipChanged.
        router.openCitizenshipSelectionScreen(personalInfo?.citizenshipCountryCode)
    }

    fun onBirthdayClicked() {
        // Requires a loaded document section, otherwise the !! throws. With no birth date yet, the
        // picker opens on a default derived from the passenger category, bounded by the model's
        // dates.
        val fieldsInfo = lastModel?.documentFieldsInfo!!
        view?.showBirthdayPicker(
            selectedDate = personalInfo?.birthDate ?: getDefaultBirthdayDate(fieldsInfo.passengerCategory),
            minDate = fieldsInfo.minBirthdayDate,
            maxDate = fieldsInfo.maxBirthdayDate
        )
    }

    fun onGenderClicked() {
        view?.showGenderPicker(personalInfo?.gender)
    }

    fun onDocumentTypeClicked() {
        val fieldsInfo = lastModel?.documentFieldsInfo!!

        // The chosen type returns through onDocumentTypeChanged; the current codeRu, if any, and
        // the category are passed, and the third parameter is left null.
        router.openDocumentTypeSelectionScreen(
            selectionParams = DocumentsSelectionParams(
                personalInfo?.docType?.codeRu,
                fieldsInfo.passengerCategory,
                null
            )
        )
    }

    fun onDocumentCountryClicked() {
        // Passes both the current issue country code and the document type; the choice returns
        // through onDocumentCountryChanged.
        router.openDocumentIssueCountrySelectionScreen(
            personalInfo?.documentIssueCountryCode,
            personalInfo?.docType
        )
    }

    fun onDocumentExpirationDateClicked() {
        val fieldsInfo = lastModel?.documentFieldsInfo!!
        // With no date chosen the picker starts at minExpirationDate, the earliest allowed value.
        view?.showDocumentExpirationDatePicker(
            selectedDate = personalInfo?.documentExpirationDate ?: fieldsInfo.minExpirationDate,
            minDate = fieldsInfo.minExpirationDate,
            maxDate = fieldsInfo.maxExpirationDate
        )
    }

    fun onVisaStatusClicked() {
        // A missing status opens the selector at HasVisa; visaInfo must be non-null, which holds
        // only when the model had a visa section.
        router.openVisaStatusSelector(visaInfo!!.passengerVisaStatus ?: PassengerVisaStatus.HasVisa)
    }

    fun onVisaIssueDateClicked() {
        val fieldsInfo = lastModel?.visaFieldsInfo!!
        // An unset issue date starts at the latest allowed issue date, while the expiration picker
        // below starts at the earliest allowed expiration date.
        view?.showVisaIssueDatePicker(
            selectedDate = visaInfo?.issueDate ?: fieldsInfo.maxIssueDate,
            minDate = fieldsInfo.minIssueDate,
            maxDate = fieldsInfo.maxIssueDate
        )
    }

    fun onVisaExpireDateClicked() {
        val fieldsInfo = lastModel?.visaFieldsInfo!!
        view?.showVisaExpireDatePicker(
            selectedDate = visaInfo?.expireDate ?: fieldsInfo.minExpirationDate,
            minDate = fieldsInfo.minExpirationDate,
            maxDate = fieldsInfo.maxExpirationDate
        )
    }

    fun onVisaCountryClicked() {
        router.openVisaCountrySelectScreen(visaInfo!!.country?.code)
    }

    private fun onFirstNameChanged(firstName: String) {
        // The local copy lets the smart cast apply; the edit is dropped while no model has loaded
        // or no view is attached. The sibling handlers below follow the same pattern.
        val personalInfo = this.personalInfo
        if (personalInfo != null && view != null) {
            this.personalInfo = personalInfo.copy(firstName = firstName)
        }
    }

    private fun onLastNameChanged(lastName: String) {
        val personalInfo = this.personalInfo
        if (personalInfo != null && view != null) {
            this.personalInfo = personalInfo.copy(lastName = lastName)
        }
    }

    private fun onMiddleNameChanged(middleName: String?) {
        val personalInfo = this.personalInfo
        if (personalInfo != null && view != null) {
            this.personalInfo = personalInfo.copy(middleName = middleName)
        }
    }

    private fun onDocumentNumberChanged(documentNumber: String) {
        val personalInfo = this.personalInfo
        if (personalInfo != null && view != null) {
            this.personalInfo = personalInfo.copy(documentNumber = documentNumber)
        }
    }

    private fun onStatusCardNumberChanged(cardNumber: String) {
        // Unlike the other handlers this stores without a guard, so a value typed before the load
        // is overwritten when the model arrives.
        statusCardNumber = cardNumber
    }

    private fun onVisaNumberChanged(visaNumber: String?) {
        val visaInfo = this.visaInfo
        if (visaInfo != null && view != null) {
            this.visaInfo = visaInfo.copy(visaNumber = visaNumber)
        }
    }

    private fun onVisaIssuePlaceChanged(issuePlace: String?) {
        val visaInfo = this.visaInfo
        if (visaInfo != null && view != null) {
            this.visaInfo = visaInfo.copy(issuePlace = issuePlace)
        }
    }

    private fun onVisaPlaceOfBirthChanged(placeOfBirth: String?) {
        val visaInfo = this.visaInfo
        if (visaInfo != null && view != null) {
            this.visaInfo = visaInfo.copy(placeOfBirth = placeOfBirth)
        }
    }

    /**
     * Name and code are set together so they stay in step; a null country clears both and empties
     * the field.
     */
    fun onCitizenshipChanged(country: Country?) {
        val personalInfo = this.personalInfo
        if (personalInfo != null && view != null) {
            this.personalInfo = personalInfo.copy(
                citizenshipCountryName = country?.name,
                citizenshipCountryCode = country?.code
            )
            view!!.setTextField(DocumentField.Citizenship, country?.name)
        }
    }

    fun onBirthdayChanged(date: LocalDate?) {
        val personalInfo = this.personalInfo
        if (personalInfo != null && view != null) {
            this.personalInfo = personalInfo.copy(
                birthDate = date
            )
            view!!.setDateField(DocumentField.Birthday, date)
        }
    }

    fun onGenderChanged(gender: Gender?) {
        val personalInfo = this.personalInfo
        if (personalInfo != null && view != null) {
            this.personalInfo = personalInfo.copy(
                gender = gender
            )
            view!!.setGender(gender)
        }
    }

    fun onDocumentTypeChanged(docType: DocTypeTais) {
        val personalInfo = this.personalInfo
        if (personalInfo != null && view != null) {
            // Only a real change updates the shown type name, the visibility of the issue country
            // and expiration fields and possibly the issue country; reapplying the same type
            // leaves them alone.
            if (this.personalInfo!!.docType != docType) {
                this.personalInfo = this.personalInfo!!.copy(docType = docType)
                view!!.setTextField(DocumentField.DocumentType, docType.name)
                view!!.setFieldIsVisible(DocumentField.DocumentCountry, docType.isCountryRequired)
                view!!.setFieldIsVisible(DocumentField.DocumentExpirationDate, docType.isExpirationRequired)
                resetCountryCodeOptionally(docType)
            }
            // This runs even when the type is unchanged, so a type without an expiration date
            // never keeps a stale one for saving. The field is cleared along with it.
            if (!docType.isExpirationRequired) {
                this.personalInfo = this.personalInfo!!.copy(documentExpirationDate = null)
                view!!.setDateField(DocumentField.DocumentExpirationDate, null)
            }
        }
    }

    private fun resetCountryCodeOptionally(newType: DocTypeTais) {
        // When isCountryCodeResetNeeded reports true for the new type and current issue country,
        // the field is emptied and both name and code are cleared, so saving never pairs the new
        // type with that country.
        if (isCountryCodeResetNeeded(newType, personalInfo?.documentIssueCountryCode)) {
            view!!.setTextField(DocumentField.DocumentCountry, null)
            this.personalInfo = this.personalInfo!!.copy(
                documentIssueCountryName = null,
                documentIssueCountryCode = null
            )
        }
    }

    fun onDocumentCountryChanged(country: Country?) {
        val personalInfo = this.personalInfo
        if (personalInfo != null && view != null) {
            this.personalInfo = personalInfo.copy(
                documentIssueCountryName = country?.name,
                documentIssueCountryCode = country?.code
            )
            view!!.setTextField(DocumentField.DocumentCountry, country?.name)
        }
    }

    fun onDocumentExpirationDateChanged(date: LocalDate?) {
        val personalInfo = this.personalInfo
        if (personalInfo != null && view != null) {
            this.personalInfo = personalInfo.copy(
                documentExpirationDate = date
            )
            view!!.setDateField(DocumentField.DocumentExpirationDate, date)
        }
    }

    fun onVisaStatusChanged(status: PassengerVisaStatus?) {
        val visaInfo = this.visaInfo
        if (visaInfo != null && view != null) {
            this.visaInfo = visaInfo.copy(
                passengerVisaStatus = status
            )
            view!!.setVisaStatus(status)

            // A null status counts as having a visa: for null or HasVisa all six detail fields
            // show, while any other status hides them, although their stored values stay in
            // visaInfo and are still saved.
            val isVisaFieldsVisible = status == null || status == PassengerVisaStatus.HasVisa
            listOf(
                DocumentField.VisaPlaceOfBirth,
                DocumentField.VisaNumber,
                DocumentField.VisaIssuePlace,
                DocumentField.VisaIssueDate,
                DocumentField.VisaExpireDate,
                DocumentField.VisaEntryCountry
            ).forEach { field ->
                view!!.setFieldIsVisible(field, isVisaFieldsVisible)
            }
        }
    }

    fun onVisaIssueDateChanged(date: LocalDate) {
        val visaInfo = this.visaInfo
        if (visaInfo != null && view != null) {
            this.visaInfo = visaInfo.copy(
                issueDate = date
            )
            view!!.setDateField(DocumentField.VisaIssueDate, date)
        }
    }

    fun onVisaExpireDateChanged(date: LocalDate) {
        val visaInfo = this.visaInfo
        if (visaInfo != null && view != null) {
            this.visaInfo = visaInfo.copy(
                expireDate = date
            )
            view!!.setDateField(DocumentField.VisaExpireDate, date)
        }
    }

    fun onVisaEntryCountryChanged(country: Country) {
        val visaInfo = this.visaInfo
        if (visaInfo != null && view != null) {
            this.visaInfo = visaInfo.copy(
                country = country
            )
            view!!.setTextField(DocumentField.VisaEntryCountry, country.name)
        }
    }

    fun onSaveButtonClicked(preferPersonalData: Boolean) {
        // Nothing is sent unless validation passes; all working fields go out together in one
        // PassengerDocuments.
        if (validateData(preferPersonalData)) {
            subscribeP(
                outputInteractor.getOperation(
                    CheckInDocumentsOutputInteractor.Params(
                        passengerId = passengerId,
                        documents = PassengerDocuments(personalInfo, visaInfo, statusCardNumber)
                    )
                ),
                {
                    // Success closes the screen; a failure keeps it open in the error state tagged
                    // save.
                    router.closeDocumentsScreen()
                },
                {
                    view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), "save")
                }
            )
        }
    }

    private fun validateData(preferPersonalData: Boolean): Boolean {
        // EnumMap iterates in the declaration order of DocumentField, so error texts are applied
        // in that order.
        val fieldErrors = EnumMap<DocumentField, List<DocumentsValidationError>>(DocumentField::class.java)

        // Despite its name this flag also turns true for visa errors, so both kinds lead to the
        // personal data tab.
        var hasPersonalErrors = false
        if (personalInfo != null && view != null) {
            // lastModel is non-null here because personalInfo only becomes non-null from a loaded
            // model; a missing flag counts as not Latin-only.
            val requiredFields = lastModel!!.documentFieldsInfo?.requiredFields.orEmpty()
            val isLatinOnly = lastModel!!.documentFieldsInfo?.isFillInLatinOnly == true
            val personalInfoErrors = validateCheckInPersonalInfo(personalInfo!!, requiredFields, isLatinOnly)

            fieldErrors.putAll(personalInfoErrors)
            hasPersonalErrors = personalInfoErrors.isNotEmpty()
        }

        if (visaInfo != null && view != null) {
            val isLatinOnly = lastModel!!.visaFieldsInfo?.isFillInLatinOnly == true
            val visaErrors = validateVisaInfo(visaInfo!!, isLatinOnly)

            fieldErrors.putAll(visaErrors)
            hasPersonalErrors = hasPersonalErrors || visaErrors.isNotEmpty()
        }

        // A null card number is not validated at all; a non-null one adds at most one error.
        val statusCardError = statusCardNumber?.let(::validateStatusCardNumber)
        if (statusCardError != null) {
            fieldErrors[DocumentField.StatusCardNumber] = listOf(statusCardError)
        }

        // Errors are cleared first so fields fixed since the last attempt lose their message; only
        // the first error of each field is shown.
        view!!.hideAllErrors()
        fieldErrors.forEach { (field, errors) ->
            errors.firstOrNull()?.let { firstError ->
                view!!.setFieldErrorText(field, firstError.errorTextRes)
            }
        }

        when {
            // switches to the tab that holds the errors
            preferPersonalData && hasPersonalErrors && statusCardError == null -> view!!.switchToPersonalDataTab()
            // Only two cases switch tabs. For example, preferPersonalData true with only a card
            // error switches nothing, and false with both personal and card errors switches
            // nothing either.
            !preferPersonalData && !hasPersonalErrors && statusCardError != null -> view!!.switchToStatusCardTab()
        }

        // True only when no field failed; the save request depends on it.
        return fieldErrors.isEmpty()
    }

    /**
     * Empty, so the init and save tags get no retry handling here.
     */
    override fun onRetryOperation(tag: String) {
    }

    override fun onRecoverFromError(tag: String, error: Throwable?) {
    }
}
