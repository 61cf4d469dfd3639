/*
 * Keeps the editable personal and document data of one passenger in the booking flow and mirrors
 * each change into the attached view. initialize stores the form state and flight context and
 * fills the view; until it runs, the change handlers do nothing and the reading methods throw.
 * Click handlers either open a picker on the view, with bounds derived from the passenger category
 * and flight dates, or hand the current value to the router. Change handlers replace personalInfo
 * with an updated copy and echo the value to the view. Document type changes also clear the
 * dependent country and expiration fields.
 */
package ru.ralvodex.utair.ui.booking.documents.personal_info

import org.threeten.bp.LocalDate
import ru.ralvodex.baseui.mvp.BaseRxPresenter
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.booking.flight.DocumentField
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.ui.booking.documents.validation.getMinValidExpirationDate
import ru.ralvodex.utair.ui.booking.documents.validation.validateBookingPersonalInfo
import ru.ralvodex.utair.ui.document_types.DocumentsSelectionParams
import ru.ralvodex.utair.ui.models.PersonalInfo
import ru.ralvodex.utair.ui.util.getDefaultBirthdayDate
import ru.ralvodex.utair.ui.util.isCountryCodeResetNeeded
import ru.ralvodex.utair.ui.validation.DocumentsValidationError
import ru.ralvodex.utair.ui.validation.getBirthdayMaxDate
import ru.ralvodex.utair.ui.validation.getBirthdayMinDate

/**
 * Holds no form data at construction; all form and flight state arrives through initialize.
 */
class PersonalInfoPresenter(
        private val router: PersonalInfoMvp.Router,
        schedulers: AppSchedulers
) : BaseRxPresenter<PersonalInfoMvp.View>(schedulers.ui),
        PersonalInfoMvp.Presenter {

    /**
     * Current form state; every change handler replaces it rather than mutating it, and
     * getPersonalInfo returns it as-is.
     */
    private var personalInfo: PersonalInfo? = null

    private var requiredDocumentsFields: Set<DocumentField>? = null

    private var passengerCategory: PassengerCategory? = null

    private var firstFlightDepartureDate: LocalDate? = null

    private var lastFlightDepartureDate: LocalDate? = null

    private var isLatinOnly: Boolean = false

    /**
     * May stay null: validation receives an empty set in its place, while the document type screen
     * receives it unchanged.
     */
    private var allowedDocTypeCodes: Set<String>? = null

    override fun initialize(personalInfo: PersonalInfo,
                            requiredDocumentsFields: Set<DocumentField>,
                            allowedDocTypeCodes: Set<String>?,
                            passengerCategory: PassengerCategory,
                            firstFlightDepartureDate: LocalDate,
                            lastFlightDepartureDate: LocalDate,
                            isLatinOnly: Boolean) {

        this.personalInfo = personalInfo
        this.requiredDocumentsFields = requiredDocumentsFields
        this.allowedDocTypeCodes = allowedDocTypeCodes
        this.passengerCategory = passengerCategory
        this.firstFlightDepartureDate = firstFlightDepartureDate
        this.lastFlightDepartureDate = lastFlightDepartureDate
        this.isLatinOnly = isLatinOnly
        // This check runs after the fields are stored, so a failed call still leaves the flight
        // context and form state in place.
        val view = view ?: throw RuntimeException("Initialization must be called after view attaching")
        view.setFirstName(personalInfo.firstName)
        view.setLastName(personalInfo.lastName)
        view.setMiddleName(personalInfo.middleName)
        view.setGender(personalInfo.gender)
        view.setBirthDate(personalInfo.birthDate)
        view.setDocumentTypeName(personalInfo.docType?.name)
        view.setDocumentCountryName(personalInfo.documentIssueCountryName)
        view.setDocumentExpirationDate(personalInfo.documentExpirationDate)
        view.setDocumentNumber(personalInfo.documentNumber)
        // Every field is enabled unconditionally, and nothing else in this presenter disables one.
        view.setFirstNameEnabled(true)
        view.setLastNameEnabled(true)
        view.setMiddleNameEnabled(true)
        view.setGenderEnabled(true)
        view.setBirthdayEnabled(true)
        view.setDocumentTypeEnabled(true)
        view.setDocumentCountryEnabled(true)
        view.setDocumentExpirationDateEnabled(true)
        view.setDocumentNumberEnabled(true)
        // First and last name get no required-mark call; only these five fields are marked from
        // the set.
        view.showMiddleNameRequired(requiredDocumentsFields.contains(DocumentField.MiddleName))
        view.showGenderRequired(requiredDocumentsFields.contains(DocumentField.Gender))
        view.showBirthDateRequired(requiredDocumentsFields.contains(DocumentField.BirthDate))
        view.showDocumentRequired(requiredDocumentsFields.contains(DocumentField.Type))
        view.showDocumentNumberRequired(requiredDocumentsFields.contains(DocumentField.Number))
        // The country and expiration rows are shown only when a document type is chosen and
        // demands them; with no type both are hidden.
        view.setDocumentCountryVisible(personalInfo.docType?.isCountryRequired ?: false)
        view.setDocumentExpirationDateVisible(personalInfo.docType?.isExpirationRequired ?: false)
    }

    /**
     * The type is applied before the country and expiration date because a type change can clear
     * both; applying them afterwards keeps the values carried in data. Each step is silently
     * skipped if the presenter is uninitialized or the view is detached.
     */
    override fun setNewPassengerData(data: Passenger.Data) {
        onFirstNameChanged(data.firstName)
        onLastNameChanged(data.lastName)
        onMiddleNameChanged(data.middleName)
        onGenderChanged(data.gender)
        onBirthdayChanged(data.birthDate)
        onDocumentTypeChanged(data.docType)
        onDocumentNumberChanged(data.documentNumber)
        onDocumentCountryChanged(data.documentIssueCountry)
        onDocumentExpirationDateChanged(data.documentExpirationDate)
    }

    override fun validatePersonalInfo(): DocumentsValidationError? {
        // Throws NullPointerException if called before initialize; only the last departure date is
        // passed, not the first.
        return validateBookingPersonalInfo(
                personalInfo = personalInfo!!,
                passengerDocumentRequiredFields = requiredDocumentsFields!!,
                isLatinOnly = isLatinOnly,
                allowedDocTypeCodes = allowedDocTypeCodes ?: emptySet(),
                lastFlightDepartureDate = lastFlightDepartureDate
        )
    }

    /**
     * Throws NullPointerException before initialize.
     */
    override fun getPersonalInfo(): PersonalInfo {
        return personalInfo!!
    }

    /**
     * Nothing here stores the edited result; personalInfo changes only through the change handlers
     * below.
     */
    fun onLastNameClicked() {
        router.openCompletionScreen(FieldCompletion.Category.PersonalInfoLastName, personalInfo?.lastName)
    }

    fun onFirstNameClicked() {
        router.openCompletionScreen(FieldCompletion.Category.PersonalInfoFirstName, personalInfo?.firstName)
    }

    fun onMiddleNameClicked() {
        router.openCompletionScreen(FieldCompletion.Category.PersonalInfoMiddleName, personalInfo?.middleName)
    }

    fun onDocumentNumberClicked() {
        router.openCompletionScreen(FieldCompletion.Category.PersonalInfoDocumentNumber, personalInfo?.documentNumber)
    }

    /**
     * Both bounds depend on the passenger category and the first departure date, and these calls
     * throw before initialize.
     */
    fun onBirthdayClicked() {
        val minBirthdayTicketDate = getBirthdayMinDate(passengerCategory!!,
                firstFlightDepartureDate!!)
        val maxBirthdayTicketDate = getBirthdayMaxDate(passengerCategory!!,
                firstFlightDepartureDate!!)

        // The picker starts at the stored birthday, or at a category default when none is set.
        view?.showBirthdayPicker(personalInfo?.birthDate ?: getDefaultBirthdayDate(passengerCategory!!),
                minBirthdayTicketDate, maxBirthdayTicketDate)
    }

    fun onGenderClicked() {
        view?.showGenderPicker(personalInfo?.gender)
    }

    /**
     * Sends the current type's codeRu, or null when no type is chosen, with the category and the
     * allowed codes as stored.
     */
    fun onDocumentTypeClicked() {
        val params = DocumentsSelectionParams(
                selectedDocumentCode = personalInfo?.docType?.codeRu,
                passengerCategory = passengerCategory!!,
                allowedDocTypeCodes = allowedDocTypeCodes)
        router.openDocumentTypeSelectionScreen(params)
    }

    /**
     * Sends the stored country code and document type; either one is null when unset or before
     * initialize.
     */
    fun onDocumentCountryClicked() {
        router.openDocumentIssueCountrySelectionScreen(
                selectedCountryCode = personalInfo?.documentIssueCountryCode,
                docTypeTais = personalInfo?.docType)
    }

    /**
     * The lower bound comes from the last departure date, and the upper bound is 200 years after
     * today by the system clock.
     */
    fun onDocumentExpirationDateClicked() {
        val minDocExpirationDate = getMinValidExpirationDate(lastFlightDepartureDate!!)
        val maxDocExpirationDate = LocalDate.now().plusYears(200L)

        // With no stored date, the picker opens at the lower bound.
        view?.showDocumentExpirationDatePicker(
                date = personalInfo?.documentExpirationDate ?: minDocExpirationDate,
                minDate = minDocExpirationDate,
                maxDate = maxDocExpirationDate)
    }

    /**
     * Every change handler follows this pattern: if initialize has run and a view is attached,
     * store a copy with the new value and push it to the view; otherwise the value is dropped, not
     * queued.
     */
    fun onFirstNameChanged(value: String?) {
        if (personalInfo != null && view != null) {
            personalInfo = personalInfo!!.copy(firstName = value)
            view!!.setFirstName(value)
        }
    }

    fun onLastNameChanged(value: String?) {
        if (personalInfo != null && view != null) {
            personalInfo = personalInfo!!.copy(lastName = value)
            view!!.setLastName(value)
        }
    }

    fun onMiddleNameChanged(value: String?) {
        if (personalInfo != null && view != null) {
            personalInfo = personalInfo!!.copy(middleName = value)
            view!!.setMiddleName(value)
        }
    }

    fun onBirthdayChanged(date: LocalDate?) {
        if (personalInfo != null && view != null) {
            personalInfo = personalInfo!!.copy(birthDate = date)
            view!!.setBirthDate(date)
        }
    }

    fun onGenderChanged(gender: Gender?) {
        if (personalInfo != null && view != null) {
            personalInfo = personalInfo!!.copy(gender = gender)
            view!!.setGender(gender)
        }
    }

    fun onDocumentTypeChanged(docType: DocTypeTais?) {
        if (personalInfo != null && view != null) {

            // Reselecting the current type skips the view update and the country reset, so a
            // chosen country survives.
            if (personalInfo!!.docType != docType) {
                personalInfo = personalInfo!!.copy(docType = docType)
                view!!.setDocumentTypeName(docType?.name)
                view!!.setDocumentCountryVisible(docType?.isCountryRequired ?: false)
                view!!.setDocumentExpirationDateVisible(docType?.isExpirationRequired
                        ?: false)
                // Runs after personalInfo already holds the new type; the reset check reads the
                // stored country code, which has not changed yet.
                resetCountryCodeOptionally(docType)
            }

            // This runs even when the type did not change, so a stored expiration date never
            // survives a type that has no expiration date. The view is cleared along with the
            // stored value.
            if (docType == null || !docType.isExpirationRequired) {
                personalInfo = personalInfo!!.copy(documentExpirationDate = null)
                view!!.setDocumentExpirationDate(null)
            }
        }
    }

    /**
     * Clears both country fields when the type is removed, or when isCountryCodeResetNeeded
     * returns true for the new type and stored code. For example, switching to a null type always
     * clears them, even if the stored code is already null.
     */
    private fun resetCountryCodeOptionally(docType: DocTypeTais?) {
        val isResetNeeded = docType == null
                || isCountryCodeResetNeeded(docType, personalInfo?.documentIssueCountryCode)
        if (isResetNeeded) {
            // The non-null assertions hold because the only caller runs inside
            // onDocumentTypeChanged's null checks.
            view!!.setDocumentCountryName(null)
            personalInfo = personalInfo!!.copy(
                    documentIssueCountryName = null,
                    documentIssueCountryCode = null)
        }
    }

    /**
     * Name and code come from one Country, so they change together, and a null country clears
     * both.
     */
    fun onDocumentCountryChanged(country: Country?) {
        if (personalInfo != null && view != null) {
            personalInfo = personalInfo!!.copy(documentIssueCountryName = country?.name,
                    documentIssueCountryCode = country?.code)
            view!!.setDocumentCountryName(country?.name)
        }
    }

    /**
     * Stores the date even when the current type hides the expiration field; only a later type
     * change clears it.
     */
    fun onDocumentExpirationDateChanged(date: LocalDate?) {
        if (personalInfo != null && view != null) {
            personalInfo = personalInfo!!.copy(documentExpirationDate = date)
            view!!.setDocumentExpirationDate(date)
        }
    }

    fun onDocumentNumberChanged(value: String?) {
        if (personalInfo != null && view != null) {
            personalInfo = personalInfo!!.copy(documentNumber = value)
            view!!.setDocumentNumber(value)
        }
    }
}
