/*
 * Declares the contract for the check-in documents screen as two interfaces. View is a
 * load/content/error view over CheckInDocumentsIM. It sends each text edit out as its own RxJava
 * Observable of strings, and it takes commands per field, keyed by DocumentField, to set values,
 * visibility, required and enabled flags, and errors. Router opens the document type, country and
 * visa status selectors and closes this screen. Whatever drives the screen subscribes to the View
 * streams and decides which View or Router calls to make.
 */
package ru.ralvodex.utair.ui.checkin.documents

import io.reactivex.Observable
import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.ui.checkin.documents.models.CheckInDocumentsIM
import ru.ralvodex.utair.ui.checkin.documents.models.DocumentField
import ru.ralvodex.utair.ui.document_types.DocumentsSelectionParams
import ru.ralvodex.utair.ui.models.PassengerVisaStatus
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface CheckInDocumentsMvp {

    /**
     * Eight text inputs each have their own change stream, so a subscriber can handle or validate
     * each field separately.
     */
    interface View : MvpLceView<CheckInDocumentsIM> {

        fun firstNameChanges(): Observable<String>

        fun lastNameChanges(): Observable<String>

        fun middleNameChanges(): Observable<String>

        fun documentNumberChanges(): Observable<String>

        fun statusCardNumberChanges(): Observable<String>

        fun visaNumberChanges(): Observable<String>

        fun visaIssuePlaceChanges(): Observable<String>

        fun visaPlaceOfBirthChanges(): Observable<String>

        fun setToolbarTitle(title: String?)

        fun switchToPersonalDataTab()

        fun switchToStatusCardTab()

        fun setGender(gender: Gender?)

        /**
         * Text and date values are set per DocumentField, and a null value is accepted for either.
         */
        fun setTextField(field: DocumentField, text: String?)

        fun setDateField(field: DocumentField, date: LocalDate?)

        fun setFieldIsVisible(field: DocumentField, visible: Boolean)

        fun setFieldIsRequired(field: DocumentField, required: Boolean)

        fun setFieldIsEnabled(field: DocumentField, enabled: Boolean)

        /**
         * The error is given as an Int, not as a String.
         */
        fun setFieldErrorText(field: DocumentField, errorText: Int)

        fun setVisaStatus(visaStatusOption: PassengerVisaStatus?)

        /**
         * The document fields and the visa section are shown or hidden together in one call, as
         * two flags.
         */
        fun setSectionsVisible(isDocumentFieldsVisible: Boolean, isVisaSectionVisible: Boolean)

        fun showGenderPicker(selectedGender: Gender?)

        /**
         * Every date picker takes a nullable selected date and a nullable range between minDate
         * and maxDate.
         */
        fun showBirthdayPicker(selectedDate: LocalDate?, minDate: LocalDate?, maxDate: LocalDate?)

        fun showDocumentExpirationDatePicker(selectedDate: LocalDate?, minDate: LocalDate?, maxDate: LocalDate?)

        fun showVisaIssueDatePicker(selectedDate: LocalDate?, minDate: LocalDate?, maxDate: LocalDate?)

        fun showVisaExpireDatePicker(selectedDate: LocalDate?, minDate: LocalDate?, maxDate: LocalDate?)

        fun hideAllErrors()
    }

    /**
     * Every method here opens another screen or closes this one.
     */
    interface Router : BaseRouter {

        fun openDocumentTypeSelectionScreen(selectionParams: DocumentsSelectionParams)

        fun openDocumentIssueCountrySelectionScreen(targetControllerId: String?, tais: DocTypeTais?)

        fun openCitizenshipSelectionScreen(targetControllerId: String?)

        fun openVisaStatusSelector(passengerVisaStatus: PassengerVisaStatus)

        fun openVisaCountrySelectScreen(targetControllerId: String?)

        fun closeDocumentsScreen()
    }
}
