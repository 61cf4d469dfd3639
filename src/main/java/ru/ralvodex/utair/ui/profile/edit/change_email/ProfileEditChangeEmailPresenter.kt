/*
 * Drives the change-email screen as an MVI presenter: view intents become streams of partial
 * states, and the reducer folds each one into a new view state plus an optional route. Confirming
 * validates the typed email locally, then calls setEmail on the user profile, emitting progress
 * and then success or failure. A retry after an error resubmits the latest email from the confirm
 * button. When the view reports that the server confirmed the change, the profile is refreshed and
 * the reducer routes to the main profile screen.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import timber.log.Timber

class ProfileEditChangeEmailPresenter(
    private val currentEmail: String?,
    private val userProfile: RxUserProfile,
    private val router: ProfileEditChangeEmail.Router,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<ProfileEditChangeEmail.View, ProfileEditChangeEmail.ViewState, PartialState>() {

    override fun createInitialState(): ProfileEditChangeEmail.ViewState =
        ProfileEditChangeEmail.ViewState(null, false, null)

    override fun createIntents(): List<Observable<out PartialState>> {
        // react on the field changed when user inputs email
        val fieldChanged = intent { view: ProfileEditChangeEmail.View -> view.emailFieldChangedIntent() }
            .map { _ -> FieldChanged() }

        // react on the button continue
        val btnClick = intent { view: ProfileEditChangeEmail.View -> view.confirmEmailIntent() }

        // recover from error state
        val errActionRecover = errorActionRecoverFromErrorIntent()
            .map { RecoverFromError(it) }

        // retry the submit after an error
        val errActionRetry = errorActionRetryOperationIntent().withLatestFrom(
            btnClick,
            BiFunction<ErrorViewDesc, String, String> { _, email -> email }
        ).switchMap { email -> createSubmitObservable(email) }

        val emailChangeConfirmFromServerIntent =
            intent { v: ProfileEditChangeEmail.View -> v.emailChangeConfirmSuccessIntent() }
                .switchMap {
                    // Success and failure both end in RefreshIsFinished, the failure carrying its
                    // error, so the screen routes onward either way.
                    userProfile.refresh()
                        .toSingleDefault<PartialState>(RefreshIsFinished())
                        .toObservable()
                        .startWith(RefreshInProgress())
                        .onErrorReturn(::RefreshIsFinished)
                }

        // switchMap drops an unfinished submit when the button is pressed again, and a validation
        // failure emits a single state without calling the profile.
        val submit = btnClick.switchMap { email ->
            validateForm(email)?.let { errorResId ->
                Observable.just(ValidationFailed(errorResId))
            } ?: createSubmitObservable(email)
        }
        return listOf(
            fieldChanged,
            submit,
            emailChangeConfirmFromServerIntent,
            errActionRecover,
            errActionRetry
        )
    }

    override fun viewStateReducer(
        previousState: ProfileEditChangeEmail.ViewState,
        partialState: PartialState
    ): ViewIntentResult<ProfileEditChangeEmail.ViewState> {

        val cleared = previousState.clearTransientState()

        val newViewState = when (partialState) {
            is ChangeInProgress -> cleared.copy(
                showProgressBar = true
            )
            is FieldChanged -> cleared.copy(
                validationErrorMessage = null
            )
            is ChangeSuccessful -> cleared
            is ChangeFailed -> cleared.copy(
                contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error)
            )
            is RecoverFromError -> cleared
            is RefreshInProgress -> cleared.copy(showProgressBar = true)
            is RefreshIsFinished -> cleared.copy(showProgressBar = true).also {
                // A refresh error is only logged here and does not block the route below.
                partialState.error?.let { error ->
                    Timber.e(error, "refresh after change failed")
                }
            }
            is ValidationFailed -> cleared.copy(validationErrorMessage = partialState.errorResId)
        }

        // routing
        val routing = when (partialState) {
            is ChangeSuccessful -> router.routeToEmailConfirmScreen(partialState.email)
            is RefreshIsFinished -> router.routeToMainProfileScreen()
            else -> null
        }
        return ViewIntentResult(
            newViewState,
            routing
        )
    }

    private fun validateForm(email: String): Int? {
        return when {
            email.isBlank() -> R.string.profile_validation_error_field_empty
            !email.matches(Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,15}")) ->
                R.string.profile_validation_error_wrong_email_format
            currentEmail != null && email == currentEmail -> R.string.profile_edit_error_same_email
            else -> null
        }
    }

    /**
     * setEmail's completion maps to ChangeSuccessful with the new email, after a leading
     * ChangeInProgress; an error becomes ChangeFailed instead of ending the stream, so later
     * submits still reach the reducer.
     */
    private fun createSubmitObservable(newEmail: String): Observable<PartialState> {
        return userProfile.setEmail(newEmail)
            .toSingleDefault<PartialState>(ChangeSuccessful(newEmail))
            .toObservable()
            .startWith(ChangeInProgress())
            .onErrorReturn(::ChangeFailed)
    }
}
