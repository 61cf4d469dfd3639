/*
 * Drives the sign-up personal data form as an MVI pipeline: createIntents turns view intents into
 * PartialState streams, and viewStateReducer folds each result into a new ViewState plus an
 * optional navigation action. Submits are validated first. A valid submit either finishes at once
 * when the form equals initialData or calls profileEdit, which on success writes the saved data
 * into the shared profile cache. A retry resends the latest submit event without validating it
 * again. The initial state is read from that cache, which also decides whether the fields are
 * editable.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

import ru.ralvodex.utair.ui.profile.models.ProfileField
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import org.threeten.bp.LocalDate
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.ProfileData
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.signup.fill_personal.ProfileSignUpPersonalData.View
import ru.ralvodex.utair.ui.profile.signup.fill_personal.ProfileSignUpPersonalData.ViewState
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.isValidName
import timber.log.Timber

/**
 * Drops the field's error code after the field is edited; when the field has no error, the same
 * map is returned unchanged.
 */
private fun Map<ProfileField, Int>.clearError(field: ProfileField) = 
        if (containsKey(field)) this - field else this

class ProfileSignUpPersonalDataPresenter(
        private val utairService: UtairService,
        private val analyticsService: AnalyticsService,
        val dataCache: DataCache<ProfileData>,
        private val router: ProfileSignUpPersonalData.Router,
        private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<View, ViewState, PartialState>() {

    override fun createIntents(): List<Observable<out PartialState>> {
        // Each edit clears only that field's validation error in the reducer.
        val fieldChangedIntent = intent { it.fieldChangedIntent() }
                .map { FieldChanged(it) }

        val submitEvents = intent { it.continueButtonClickIntent() }
        val errorActionClicks = errorActionRecoverFromErrorIntent()

        // Recover clicks reach the reducer only to reset the progress bar and save error, which
        // every partial state already does.
        val errorRecoverAction = errorActionClicks.map { RecoverFromError(it) }

        // Emits on each retry click, passing on the latest submit event, which is sent again
        // without validation. switchMap cancels a request still in flight when a newer event comes.
        val submitState = errorActionRetryOperationIntent()
                .withLatestFrom(
                        submitEvents,
                        BiFunction { _: ErrorViewDesc, submitEvent: ProfileSignUpPersonalData.SubmitEvent -> submitEvent })
                .switchMap { createSubmitObservable(it) }

        // form validation
        val validateAndSubmitState = submitEvents
                .switchMap { submitEvent ->
                    val validationErrors = validateForm(submitEvent.formData.fieldValues)
                    // Example: a blank FirstName gives a one-entry error map, so ValidationFailed
                    // is emitted and no request is made; a newer submit cancels an earlier one
                    // still in flight.
                    if (validationErrors.isEmpty()) {
                        // form validated, can send request to backend to update data
                        createSubmitObservable(submitEvent)
                    } else {
                        Observable.just(ValidationFailed(validationErrors))
                    }
                }

        return listOf(fieldChangedIntent, validateAndSubmitState, submitState, errorRecoverAction)
    }

    private fun createSubmitObservable(event: ProfileSignUpPersonalData.SubmitEvent): Observable<PartialState> {
        // Example: with null initialData and a filled email, asSignUpPersonalData is non-null, so
        // the two differ and profileEdit is called.
        val formData = event.formData

        // if data isn't changed, don't send request
        return if (event.initialData == formData.asSignUpPersonalData()) {
            Timber.d("form data is not changed, not sending a request")
            // Still emits ProfileUpdated, so the reducer rebuilds the state and navigates onward
            // just as after a real save.
            Observable.just(ProfileUpdated())
        } else {
            // doOnNext writes to the cache before map emits ProfileUpdated, so createInitialState
            // in the reducer already reads the saved data. startWith puts ProfileIsUpdating first,
            // and onErrorReturn turns a failure into a ProfileUpdateFailed value that ends only
            // this inner stream.
            utairService.profileEdit(
                    email = formData.fieldAsString(ProfileField.Email),
                    lastName = formData.fieldAsString(ProfileField.LastName),
                    firstName = formData.fieldAsString(ProfileField.FirstName),
                    middleName = formData.fieldAsString(ProfileField.MiddleName),
                    birthDate = formData.fieldValues[ProfileField.Birthday] as LocalDate?,
                    isSubscribed = formData.subscribeToNews,
                    gender = formData.fieldValues[ProfileField.Gender] as Gender?
            )
                    .toObservable()
                    .doOnNext { dataCache.update { data -> data.copy(signUpPersonalData = formData.asSignUpPersonalData()) } }
                    .map<PartialState> { ProfileUpdated() }
                    .startWith(ProfileIsUpdating())
                    .onErrorReturn { ProfileUpdateFailed(error = it) }
        }
    }

    /**
     * Every partial state first clears the progress bar and the save error, and then each branch
     * sets what it carries. The route action is non-null only for ProfileUpdated.
     */
    override fun viewStateReducer(previousState: ViewState, partialState: PartialState): ViewIntentResult<ViewState> {
        var newViewState = previousState.copy(showProgressBar = false, saveError = null)
        val routeAction = when (partialState) {
            is ProfileUpdated -> {
                // Rebuilds the state from the cache, so initialData becomes the saved form and
                // fieldsEnabled turns false.
                newViewState = createInitialState()
                // This call's return value becomes the when result and is returned as the
                // navigation action.
                router.routeToNextStep()
            }
            is ProfileIsUpdating -> {
                newViewState = newViewState.copy(showProgressBar = true)
                null
            }
            is ProfileUpdateFailed -> {
                // The extractor turns the throwable into error details that the view renders.
                newViewState = newViewState.copy(saveError = errorDetailsExtractor.extractErrorDetails(partialState.error))
                null
            }
            is ValidationFailed -> {
                // Replaces every earlier error with the result of this validation.
                newViewState = newViewState.copy(validationErrors = partialState.validationErrors)
                null
            }
            is FieldChanged -> {
                // Example: with errors on Email and LastName, editing Email leaves only the
                // LastName error.
                newViewState = newViewState.copy(validationErrors = newViewState.validationErrors.clearError(partialState.type))
                null
            }
            is RecoverFromError -> {
                null
            }
        }

        // Runs for every partial state; only ProfileUpdated logs an event, which includes the case
        // where no request was sent.
        logAnalyticsEvents(partialState)
        return ViewIntentResult(newViewState, routeAction)
    }

    private fun logAnalyticsEvents(state: PartialState) {
        when (state) {
            is ProfileUpdated -> {
                analyticsService.logEvent(AnalyticsEvent("profile_sign_up_save_data"))
            }
            else -> Unit
        }
    }

    /**
     * Maps each submitted field to a string resource id, with 0 meaning no error, and then filters
     * the zeros out; only fields present in fieldValues are checked.
     */
    private fun validateForm(fieldValues: Map<ProfileField, Any?>) =
            fieldValues
                    .mapValues {
                        val fieldId = it.key
                        val value = it.value
                        // Null or blank values are errors for every field except MiddleName, so
                        // the non-null casts in the branches below only see filled values.
                        if (fieldId != ProfileField.MiddleName && (value == null || value is CharSequence && value.isBlank())) {
                            R.string.profile_validation_error_field_empty
                        } else {
                            when (fieldId) {
                                ProfileField.Email -> if (!Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,15}").matches(value as CharSequence)) {
                                    R.string.profile_validation_error_wrong_format
                                } else 0
                                ProfileField.LastName -> if (!isValidName(value as CharSequence)) {
                                    R.string.profile_validation_error_wrong_format
                                } else 0
                                ProfileField.FirstName -> if (!isValidName(value as CharSequence)) {
                                    R.string.profile_validation_error_wrong_format
                                } else 0
                                // MiddleName is checked only when it is non-blank, so an empty
                                // middle name gives no error.
                                ProfileField.MiddleName -> if (!(value as CharSequence?).isNullOrBlank() && !isValidName(value as CharSequence)) {
                                    R.string.profile_validation_error_wrong_format
                                } else 0
                                else -> 0
                            }
                        }
                    }
                    .filter { it.value != 0 }

    /**
     * fieldsEnabled is true only while nothing is cached, so the state rebuilt after a save locks
     * the form.
     */
    override fun createInitialState(): ViewState {
        val signUpPersonalData = dataCache.get().signUpPersonalData
        return ViewState(
                initialData = signUpPersonalData,
                showProgressBar = false,
                saveError = null,
                fieldsEnabled = signUpPersonalData == null,
                validationErrors = emptyMap()
        )
    }
}
