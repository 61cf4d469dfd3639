/*
 * Presenter for the initials-editing screen that merges profile reads, field edits, validated
 * submits, retries and error recovery into one stream of partial states. Each submit is validated
 * locally first, and only a valid form that differs from the loaded data is sent through
 * RxUserProfile.setInitials. viewStateReducer folds each partial state into a copy of the view
 * state with transient fields cleared. It attaches navigation to the personal data screen once the
 * profile counts as updated.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

import ru.ralvodex.utair.ui.profile.models.ProfileField
import com.gojuno.koptional.rxjava2.filterSome
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import java.util.EnumMap
import ru.ralvodex.utair.data.db.models.profile.UserInitials
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.isValidName
import timber.log.Timber

// Drops the validation error of the given field, if there is one
private fun Map<ProfileField, Int>.clearError(field: ProfileField): Map<ProfileField, Int> {
  // minus builds a new map, so the receiver itself is never changed.
  if (containsKey(field)) {
    return minus(field)
  }

  return this
}

class ProfileEditChangeInitialsPresenter(
        private val userProfile: RxUserProfile,
        private val router: ProfileEditChangeInitials.Router,
        private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<ProfileEditChangeInitials.View, ProfileEditChangeInitials.ViewState, PartialState>(true) {

    /**
     * Starts with no data, no errors and the progress bar hidden.
     */
    override fun createInitialState() = ProfileEditChangeInitials.ViewState(null, null, emptyMap(), false, null)

    override fun createIntents(): List<Observable<out PartialState>> {

        // Emits the loaded initials; filterSome drops empty optionals, so the reducer never
        // receives a missing profile.
        val viewReadIntent = userProfile
                .initialsChanges()
                .filterSome()
                .map(::ProfileRead)

        val fieldChangedIntent = intent(ProfileEditChangeInitials.View::fieldChangedIntent)
                .map(::FieldChanged)

        val continueButtonIntent = intent(ProfileEditChangeInitials.View::continueButtonClickIntent)

        // switchMap drops an in-flight submit when the button is pressed again. Validation runs
        // first: for example, a null form gives empty-field errors for LastName, FirstName and
        // Birthday, and nothing is sent.
        val equalsValidateAndSubmitIntent = continueButtonIntent
                .switchMap { submitEvent ->
                    val validationErrors = validateForm(submitEvent.formData)
                    if (validationErrors.isEmpty()) {
                        createSubmitObservable(submitEvent)
                    } else {
                        Observable.just(ValidationFailed(validationErrors))
                    }
                }

        // re-submits the last submitted form whenever the error's retry action fires
        val retrySubmitIntent = errorActionRetryOperationIntent()
                .withLatestFrom(
                        continueButtonIntent,
                        BiFunction { _: ErrorViewDesc, submitEvent: ProfileEditChangeInitials.SubmitEvent -> submitEvent })
                .switchMap { submitEvent -> createSubmitObservable(submitEvent) }

        // The reducer ignores the carried description and only clears transient state.
        val recoverFromErrorIntent = errorActionRecoverFromErrorIntent()
                .map(::RecoverFromError)

        return listOf(
                viewReadIntent,
                fieldChangedIntent,
                equalsValidateAndSubmitIntent,
                retrySubmitIntent,
                recoverFromErrorIntent
        )
    }

    /**
     * Emits ProfileUpdated at once when the form equals the loaded data. Otherwise it emits
     * ProfileIsUpdating, then ProfileUpdated when setInitials completes, or ProfileUpdateFailed on
     * its error.
     */
    private fun createSubmitObservable(
            submitEvent: ProfileEditChangeInitials.SubmitEvent
    ): Observable<PartialState> {
        val formData = submitEvent.formData
        val initialData = submitEvent.initialData
        return if (initialData == formData) {
            Timber.d("form data is not changed, not sending a request")
            Observable.just(
                    ProfileUpdated()
            )
        } else {
            // onErrorReturn comes after startWith, so a failure still follows the progress state
            // instead of ending the stream.
            userProfile
                    .setInitials(formData, initialData)
                    .toSingleDefault<PartialState>(ProfileUpdated())
                    .toObservable()
                    .startWith(ProfileIsUpdating())
                    .onErrorReturn(::ProfileUpdateFailed)
        }
    }

    /**
     * Collects error resource ids per field in an EnumMap; a field appears only if it fails a
     * check.
     */
    private fun validateForm(initials: UserInitials?): Map<ProfileField, Int> {
        val validationErrors: MutableMap<ProfileField, Int> = EnumMap(ProfileField::class.java)
        // we assume, that empty fields are editable
        val isInitialsEditable = initials?.isInitialsEditable ?: true
        val isBirthdayEditable = initials?.isBirthdayEditable ?: true
        if (isInitialsEditable) {
            if (initials?.lastName.isNullOrBlank()) {
                validationErrors[ProfileField.LastName] = R.string.profile_validation_error_field_empty
            }
            if (initials?.firstName.isNullOrBlank()) {
                validationErrors[ProfileField.FirstName] = R.string.profile_validation_error_field_empty
            }
            // Runs after the blank checks, so when both apply, the wrong-format id replaces the
            // empty id.
            if (initials?.lastName?.let { !isValidName(it) } == true) {
                validationErrors[ProfileField.LastName] = R.string.profile_validation_error_wrong_format
            }
            if (initials?.firstName?.let { !isValidName(it) } == true) {
                validationErrors[ProfileField.FirstName] = R.string.profile_validation_error_wrong_format
            }
            // The middle name is optional: only a non-blank value gets a format check.
            if (!initials?.middleName.isNullOrBlank()) {
                if (initials?.middleName?.let { !isValidName(it) } == true) {
                    validationErrors[ProfileField.MiddleName] = R.string.profile_validation_error_wrong_format
                }
            }
        }
        // Birthday is checked on its own flag, even when the name fields are locked.
        if (isBirthdayEditable && initials?.birthday == null) {
            validationErrors[ProfileField.Birthday] = R.string.profile_validation_error_field_empty
        }
        return validationErrors
    }

    override fun viewStateReducer(
            previousState: ProfileEditChangeInitials.ViewState,
            partialState: PartialState
    ): ViewIntentResult<ProfileEditChangeInitials.ViewState> {
        // Every partial state starts from cleared transient fields, so errors and the progress bar
        // last only until the next partial state.
        var resultState = previousState.clearTransientState()
        resultState = when (partialState) {
            is ProfileRead ->
                resultState.copy(initialData = partialState.data)
            is ProfileReadError ->
                resultState.copy(contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error!!))
            is FieldChanged ->
                resultState.copy(validationErrors = resultState.validationErrors.clearError(partialState.type))
            is ValidationFailed ->
                resultState.copy(validationErrors = partialState.validationErrors)
            is ProfileIsUpdating ->
                resultState.copy(showProgressBar = true)
            is ProfileUpdateFailed ->
                resultState.copy(profileSaveError = errorDetailsExtractor.extractErrorDetails(partialState.error))
            is RecoverFromError,
            is ProfileUpdated -> resultState
        }
        // Only ProfileUpdated, from a save or an unchanged form, passes the router's function on
        // as the one-time action.
        val oneTimeAction =
                if (partialState is ProfileUpdated) {
                    router.routeToPersonalDataScreen()
                } else {
                    null
                }
        return ViewIntentResult(
                resultState,
                oneTimeAction
        )
    }
}
