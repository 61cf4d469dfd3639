/*
 * Maps each field-completion category to the hint string and the Android input type its edit field
 * uses. Both are exhaustive when expressions over Category, so a new category must be added to
 * each before the code compiles.
 */
package ru.ralvodex.utair.ui.util

import android.text.InputType
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion.Category
import ru.ralvodex.utair.ui.R

val Category.hintRes: Int
    get() = when (this) {
        Category.SearchLastName -> R.string.booking_search_last_name
        Category.SearchFlightNumber -> R.string.booking_search_segment
        Category.SearchDocumentNumber -> R.string.booking_search_document_number
        Category.PersonalInfoLastName -> R.string.document_hint_last_name
        Category.PersonalInfoFirstName -> R.string.document_hint_first_name
        Category.PersonalInfoMiddleName -> R.string.document_hint_middle_name
        Category.PersonalInfoDocumentNumber -> R.string.document_hint_document_number
        Category.StatusCardNumber -> R.string.document_hint_status_card_booking
        Category.Phone -> R.string.passenger_data_summary_phone_number
        Category.Email -> R.string.boarding_pass_email_hint
    }

val Category.inputType: Int
    get() = when (this) {
        // Name fields capitalise each word, use the person-name variation and turn off
        // suggestions.
        Category.SearchLastName,
        Category.PersonalInfoLastName,
        Category.PersonalInfoFirstName,
        Category.PersonalInfoMiddleName ->
            (InputType.TYPE_TEXT_FLAG_CAP_WORDS
                or InputType.TYPE_CLASS_TEXT
                or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)

        // Document numbers stay free text without suggestions, so letters and digits are both
        // allowed.
        Category.SearchDocumentNumber,
        Category.PersonalInfoDocumentNumber ->
            (InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_CLASS_TEXT)

        // Flight and status card numbers get only the number class, so the keyboard offers digits.
        Category.SearchFlightNumber,
        Category.StatusCardNumber ->
            InputType.TYPE_CLASS_NUMBER

        Category.Phone -> InputType.TYPE_CLASS_PHONE

        Category.Email -> (InputType.TYPE_CLASS_TEXT
            or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
    }
