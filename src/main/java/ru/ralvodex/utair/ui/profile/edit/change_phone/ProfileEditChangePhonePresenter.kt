/*
 * Drives a screen for entering a new profile phone number. View intents become PartialState
 * events, which viewStateReducer folds into a ViewState plus an optional router action. A
 * submitted phone is validated first, then sent through userProfile.setPhone. Success opens the
 * confirmation screen. When confirmation succeeds, the profile is refreshed and the user is routed
 * to the main profile screen.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.isProfilePhone
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import timber.log.Timber

/**
 * currentPhone may be null, and then validateForm skips the same-phone check.
 */
class ProfileEditChangePhonePresenter(
    private val currentPhone: String?,
    private val userProfile: RxUserProfile,
    private val router: ProfileEditChangePhone.Router,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<ProfileEditChangePhone.View, ProfileEditChangePhone.ViewState, PartialState>() {

    override fun createInitialState() =
        ProfileEditChangePhone.ViewState(showProgressBar = false, validationErrorMessage = null, contentLoadingError = null)

    override fun createIntents(): List<Observable<out PartialState>> {
        // Every edit of the field produces FieldChanged, and the reducer uses it to clear a shown
        // validation error.
        val phoneFieldChanged = intent(ProfileEditChangePhone.View::phoneFieldChangedIntent)
            .map { FieldChanged() as PartialState }
        val changePhone = intent(ProfileEditChangePhone.View::changePhoneIntent)
        val recoverFromError = errorActionRecoverFromErrorIntent()
            .map { desc -> RecoverFromError(desc) as PartialState }
        // Retry resends the last phone from changePhoneIntent and skips validateForm.
        // withLatestFrom emits only on a retry, and only once the submit intent has fired.
        val triggerChangePhone = errorActionRetryOperationIntent().withLatestFrom(
            changePhone,
            BiFunction<ErrorViewDesc, String, String> { _, phone -> phone }
        ).switchMap { phone -> createSubmitObservable(phone) }

        // switchMap drops a pending setPhone result if a newer phone is submitted before it
        // completes.
        val changePhoneValidation = changePhone.switchMap { phone ->
            validateForm(phone)?.let { errorResId ->
                Observable.just(ValidationFailed(errorResId) as PartialState)
            } ?: createSubmitObservable(phone)
        }

        // Refresh failures become RefreshIsFinished(error) instead of ending the stream, so
        // routing to the main profile still happens.
        val handleSuccess = intent(ProfileEditChangePhone.View::phoneChangeConfirmSuccessIntent)
            .switchMap {
                // если телефон поменяли значит данные профиля должны поменяться
                userProfile.refresh().toSingleDefault<PartialState>(RefreshIsFinished()).toObservable()
                    .startWith(RefreshInProgress())
                    .onErrorReturn { error -> RefreshIsFinished(error) }
            }

        return listOf(
            phoneFieldChanged,
            changePhoneValidation,
            handleSuccess,
            recoverFromError,
            triggerChangePhone
        )
    }

    /**
     * Checks run in order and the first failure wins. For example, "   " hits the blank rule
     * before the format check, and a well-formed number equal to currentPhone returns the
     * same-phone message.
     */
    private fun validateForm(phone: String): Int? = when {
        phone.isBlank() -> R.string.profile_validation_error_field_empty
        !isProfilePhone(phone) -> R.string.profile_validation_error_wrong_phone_format
        currentPhone != null && phone == currentPhone -> R.string.profile_edit_error_same_phone
        else -> null
    }

    /**
     * Emits ChangeInProgress first, then ChangeSuccessful(phone) or ChangeFailed(error).
     * onErrorReturn keeps a failure from terminating the intent stream, so a later submit or retry
     * still works.
     */
    private fun createSubmitObservable(phone: String): Observable<PartialState> {
        return userProfile.setPhone(phone)
            .toSingleDefault<PartialState>(ChangeSuccessful(phone))
            .toObservable()
            .startWith(ChangeInProgress())
            .onErrorReturn { error -> ChangeFailed(error) }
    }

    override fun viewStateReducer(
        previousState: ProfileEditChangePhone.ViewState,
        partialState: PartialState
    ): ViewIntentResult<ProfileEditChangePhone.ViewState> {
        var newState = previousState.clearTransientState()
        // PartialState is sealed, so this when must handle every subtype.
        when (partialState) {

            is FieldChanged -> {
                // The error is cleared only when one is set, so ordinary typing leaves the state
                // unchanged.
                if (newState.validationErrorMessage != null) {
                    newState = newState.copy(validationErrorMessage = null)
                }
            }

            is RefreshInProgress -> newState = newState.copy(showProgressBar = true)

            is ChangeInProgress -> newState = newState.copy(showProgressBar = true)

            is ChangeFailed -> newState =
                    newState.copy(contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error))

            is ValidationFailed -> newState =
                    newState.copy(validationErrorMessage = partialState.errorResId)

            is RecoverFromError -> {
            }

            is ChangeSuccessful -> {
            }

            is RefreshIsFinished ->  {
                // Timber.e takes the throwable first, so the stack trace is logged with the
                // message.
                if (partialState.error != null)
                    Timber.e(partialState.error, "refresh after change failed")
                // showProgressBar stays true after the refresh, so loading is shown until navigation
                // happens. A refresh error is only logged.
                newState = newState.copy(showProgressBar = true)
            }
        }

        // The router calls return the side effect itself, and it is delivered alongside the new
        // state. A ChangeSuccessful(phone) opens confirmation for that phone, and any
        // RefreshIsFinished leaves for the main profile, whether or not the refresh failed.
        val action: (() -> Unit)? = when (partialState) {
            is ChangeSuccessful -> router.routeToPhoneConfirmScreen(partialState.phoneNumber)
            is RefreshIsFinished -> router.routeToMainProfileScreen()
            else -> null
        }
        // A null action means only the state is rendered.
        return ViewIntentResult(newState, action)
    }

}
