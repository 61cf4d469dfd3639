/*
 * Turns the sign-up screen's view events into partial states and folds them into the view state. A
 * submission first has its phone format checked, then its consent; only a valid, consented
 * submission starts the network sign-up, which emits progress and then success or failure. A retry
 * from the error view resends the most recently submitted phone, so a retry before any submission
 * emits nothing. The reducer counts failures that are not connectivity errors, and on success it
 * returns a route to SMS confirmation along with the new state.
 */
package ru.ralvodex.utair.ui.profile.signup.main

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.ProfileSessionHelper
import ru.ralvodex.utair.ui.profile.isProfilePhone
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.isConnectivityError

class ProfileSignUpPresenter(
        private val profileSessionHelper: ProfileSessionHelper,
        private val router: ProfileSignUp.Router,
        private val errorDetailsExtractor: ErrorDetailsExtractor)
    : BaseUtairMviPresenter<ProfileSignUp.View, ProfileSignUp.ViewState, PartialState>() {

    /**
     * Starts with an empty phone, no error and a zero error count, with every flag false.
     */
    override fun createInitialState(): ProfileSignUp.ViewState = ProfileSignUp.ViewState("", false, false, false, null, 0, false)

    override fun createIntents(): List<Observable<out PartialState>> {
        val recoverFromErrorIntent = errorActionRecoverFromErrorIntent().map { RecoverFromError(it) as PartialState }

        val singUpIntent = intent { view -> view.signUpIntent() }
        // switchMap drops the result of a still-running sign-up when a newer submission arrives.
        val signUpOperationIntent = singUpIntent
                .switchMap { event ->
                    val isPhoneValid = isProfilePhone(event.phone)
                    // The phone is checked before consent, so a bad phone shows the validation
                    // error even when consent is missing.
                    when {
                        !isPhoneValid -> Observable.just(ValidationError() as PartialState)
                        // Passing true asks the reducer to show the consent alert, and the entered
                        // phone is kept.
                        !event.consensusAccepted -> Observable.just(ConsensusAcceptChanged(true, event.phone))
                        else -> createSignUpOperation(event.phone)
                    }

                }

        // retries sign up with the most recently submitted phone
        val retrySignInIntent = errorActionRetryOperationIntent()
                .withLatestFrom(
                        singUpIntent,
                        BiFunction<ErrorViewDesc, ProfileSignUp.SubmitEvent, String> { _, event -> event.phone })
                .switchMap { createSignUpOperation(it) }

        val onConsensusAcceptChangedIntent = intent { view -> view.consensusAcceptChanged() }.map { ConsensusAcceptChanged(false, it) }
        return listOf(signUpOperationIntent, retrySignInIntent, recoverFromErrorIntent, onConsensusAcceptChangedIntent)
    }

    private fun createSignUpOperation(phone: String): Observable<PartialState> {
        // Uses epoch seconds, so each attempt sends a new value.
        val deviceId = System.currentTimeMillis() / 1000
        return profileSessionHelper.profileSignUp(phone, deviceId)
                .toObservable()
                .map { SignUpSuccess(it.attemptId!!, phone) as PartialState }
                .startWith(SignUpInProgress())
                .onErrorReturn { SignUpFailed(it) }
    }

    override fun viewStateReducer(previousState: ProfileSignUp.ViewState, partialState: PartialState): ViewIntentResult<ProfileSignUp.ViewState> {
        // Every branch except ConsensusAcceptChanged starts from the cleared transient state.
        val newState = when (partialState) {
            is SignUpInProgress -> previousState.clearTransientState().copy(showProgressBar = true)
            is ValidationError -> previousState.clearTransientState().copy(phone = "", showValidationError = true)
            is SignUpSuccess -> previousState.clearTransientState()
            is SignUpFailed -> {
                // Connectivity errors are not counted. For example, a count of 1 stays 1 after a
                // network error and becomes 2 after another error, so the next recovery enables
                // the feedback button.
                val newErrorCount = if (partialState.error.isConnectivityError) previousState.signUpErrorCount else previousState.signUpErrorCount + 1
                previousState.clearTransientState().copy(signUpError = errorDetailsExtractor.extractErrorDetails(partialState.error), signUpErrorCount = newErrorCount)
            }
            is RecoverFromError -> previousState.clearTransientState().copy(isSendFeedbackButtonEnabled = previousState.signUpErrorCount > 1)
            is ConsensusAcceptChanged -> previousState.copy(showValidationError = false, phone = partialState.phone, showConsensusAcceptValidationError = partialState.needShowAlert)
        }

        // Only a successful sign-up produces a navigation action.
        val routeToPinCode = if (partialState is SignUpSuccess) {
            router.routeToSmsConfirmAction(partialState.attemptId, partialState.phone)
        } else {
            null
        }
        return ViewIntentResult(newState, routeToPinCode)
    }
}
