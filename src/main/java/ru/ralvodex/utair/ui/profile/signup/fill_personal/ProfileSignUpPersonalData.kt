/*
 * Contract for the sign-up personal data step. The view emits field edits and submit events, and
 * renders a ViewState. Each submit event carries the raw form values along with the data the
 * screen started with. FormData turns those raw values into a SignUpPersonalData. The presenter
 * compares that result with initialData to skip saving an unchanged form.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

import io.reactivex.Observable
import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.profile.models.ProfileField

interface ProfileSignUpPersonalData {

    interface View : UtairMviView<ViewState> {

        fun fieldChangedIntent(): Observable<ProfileField>

        fun continueButtonClickIntent(): Observable<SubmitEvent>
    }

    interface Router {
        /**
         * Returns the navigation action instead of running it; the presenter hands it back as the
         * route of its view intent result.
         */
        fun routeToNextStep(): () -> Unit
    }

    data class ViewState(
        val initialData: SignUpPersonalData?,
        val showProgressBar: Boolean,
        val saveError: ErrorViewDesc?,
        val fieldsEnabled: Boolean,
        val validationErrors: Map<ProfileField, Int>
    )

    data class SubmitEvent(
        val formData: FormData,
        val initialData: SignUpPersonalData?
    )

    data class FormData(
        val fieldValues: Map<ProfileField, Any?>,
        val subscribeToNews: Boolean
    ) {

    fun asSignUpPersonalData(): SignUpPersonalData? {
        // An empty or missing email gives null, so an empty form never equals non-null initial
        // data; past this point the other required fields are assumed present and of the cast
        // types.
        if ((fieldValues[ProfileField.Email] as CharSequence?).isNullOrEmpty()) return null

        return SignUpPersonalData(
            email = fieldAsString(ProfileField.Email)!!,
            lastName = fieldAsString(ProfileField.LastName)!!,
            firstName = fieldAsString(ProfileField.FirstName)!!,
            middleName = fieldAsString(ProfileField.MiddleName),
            birthday = fieldValues[ProfileField.Birthday]!! as LocalDate,
            gender = fieldValues[ProfileField.Gender]!! as Gender,
            subscribeToNews = subscribeToNews
        )
    }

    /**
     * Converts any CharSequence value, such as editable text, to String; a missing or null entry
     * gives null.
     */
    fun fieldAsString(field: ProfileField): String? = (fieldValues[field] as CharSequence?)?.toString()
}
}
