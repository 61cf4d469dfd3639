/*
 * Declares the contract between the booking documents personal-info form, its presenter and
 * navigation to other screens. The presenter gets its starting data through initialize. It pushes
 * values, enabled states, required marks and visibility into the View, and opens pickers on the
 * View or selection screens through the Router. Edited values are stored through
 * setNewPassengerData or the presenter's change handlers. validatePersonalInfo and getPersonalInfo
 * read the edited state back.
 */
package ru.ralvodex.utair.ui.booking.documents.personal_info

import com.hannesdorfmann.mosby3.mvp.MvpView
import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.booking.flight.DocumentField
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.ui.document_types.DocumentsSelectionParams
import ru.ralvodex.utair.ui.models.PersonalInfo
import ru.ralvodex.utair.ui.validation.DocumentsValidationError

interface PersonalInfoMvp {

    /**
     * The setters take nullable values, and PersonalInfoPresenter passes null to clear a field, as
     * it does for the country name and expiration date when the document type changes.
     */
    interface View : MvpView {

        fun setFirstNameEnabled(isEnabled: Boolean)

        fun setMiddleNameEnabled(isEnabled: Boolean)

        fun setLastNameEnabled(isEnabled: Boolean)

        fun setGenderEnabled(isEnabled: Boolean)

        fun setBirthdayEnabled(isEnabled: Boolean)

        fun setDocumentTypeEnabled(isEnabled: Boolean)

        fun setDocumentCountryEnabled(isEnabled: Boolean)

        fun setDocumentExpirationDateEnabled(isEnabled: Boolean)

        fun setDocumentNumberEnabled(isEnabled: Boolean)

        fun setFirstName(value: String?)

        fun setLastName(value: String?)

        fun setMiddleName(value: String?)

        fun setBirthDate(date: LocalDate?)

        fun setGender(gender: Gender?)

        fun setDocumentNumber(value: String?)

        fun setDocumentExpirationDate(localDate: LocalDate?)

        fun setDocumentTypeName(name: String?)

        fun setDocumentCountryName(name: String?)

        /**
         * Отобразить "диалог" выбора даты рождения
         * [selectedDate] в стартовой позиции
         * [minDate] и [maxDate] - минимальная и максимальная даты
         */
        fun showBirthdayPicker(selectedDate: LocalDate,
                               minDate: LocalDate,
                               maxDate: LocalDate)

        /**
         * Отобразить "диалог" выбора пола
         * с учетом выбранного ранее [gender]
         */
        fun showGenderPicker(gender: Gender?)

        /**
         * Works like the birthday picker: PersonalInfoPresenter passes the stored expiration date,
         * or the minimum date when none is stored, as the start position.
         */
        fun showDocumentExpirationDatePicker(
                date: LocalDate,
                minDate: LocalDate,
                maxDate: LocalDate
        )

        /**
         * These calls only toggle a required mark; PersonalInfoPresenter decides each one from
         * whether the matching DocumentField is in the required set.
         */
        fun showMiddleNameRequired(required: Boolean)

        fun showGenderRequired(required: Boolean)

        fun showBirthDateRequired(required: Boolean)

        fun showDocumentNumberRequired(required: Boolean)

        fun showDocumentRequired(required: Boolean)

        fun setDocumentCountryVisible(isVisible: Boolean)

        fun setDocumentExpirationDateVisible(isVisible: Boolean)
    }

    interface Presenter {

        /**
         * Must be called after the view is attached, because PersonalInfoPresenter throws
         * otherwise; the other presenter methods read the state stored here.
         */
        fun initialize(
                personalInfo: PersonalInfo,
                requiredDocumentsFields: Set<DocumentField>,
                allowedDocTypes: Set<String>?,
                passengerCategory: PassengerCategory,
                firstFlightDepartureDate: LocalDate,
                lastFlightDepartureDate: LocalDate,
                isLatinOnly: Boolean
        )

        /**
         * Applies each field of data as if the user had changed it, one field at a time.
         */
        fun setNewPassengerData(data: Passenger.Data)

        fun validatePersonalInfo(): DocumentsValidationError?

        fun getPersonalInfo(): PersonalInfo
    }

    interface Router {

        /**
         * initialInput is the field's current stored value, null when it is unset or the presenter
         * is not initialized.
         */
        fun openCompletionScreen(category: FieldCompletion.Category, initialInput: String?)

        fun openDocumentIssueCountrySelectionScreen(selectedCountryCode: String?,
                                                    docTypeTais: DocTypeTais?)

        fun openDocumentTypeSelectionScreen(params: DocumentsSelectionParams)

    }
}
