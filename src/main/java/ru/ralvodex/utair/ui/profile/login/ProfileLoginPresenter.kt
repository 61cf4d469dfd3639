/*
 * Turns the view's login, sign-up, feedback and success-delay-ended intents into partial states,
 * then folds each one into a login view state and pairs it with an optional navigation action.
 * Login input is checked locally first. Valid input sends a profile login request, which emits a
 * progress state and then a success or error state. Success stores the attempt id and channel. A
 * later success-delay-ended intent reads those stored values to route to SMS or email
 * confirmation, so it must come after a success.
 */
package ru.ralvodex.utair.ui.profile.login

import io.reactivex.Observable
import io.reactivex.functions.Function
import ru.ralvodex.utair.core.util.delayAtLeastMillis
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.ProfileSessionHelper
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.getCodeCheckAnalyticsErrorKey
import ru.ralvodex.utair.ui.profile.isProfilePhone
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.isConnectivityError

class ProfileLoginPresenter(
    private val profileSessionHelper: ProfileSessionHelper,
    private val analyticsService: AnalyticsService,
    private val router: ProfileLogin.Router,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<ProfileLogin.View, ProfileLogin.ViewState, PartialState>() {

    override fun createIntents(): List<Observable<out PartialState>> {
        // With switchMap, a new login intent drops the stream of the previous request, so only the
        // latest submission's results reach the reducer.
        val loginIntent = intent(ProfileLogin.View::loginIntent)
            .switchMap { event ->
                val validationError = validateInputField(event.emailOrPhone)
                // Zero means the input is valid; any other value is the string resource id of the
                // error message.
                if (validationError == 0) {
                    // startWith sits after map, so RequestInProgress is emitted before the
                    // response. onErrorResumeNext turns a failure into LoginError, so the intent
                    // stream stays alive for later logins.
                    profileSessionHelper.profileLogin(event.emailOrPhone)
                        .delayAtLeastMillis(1000)
                        .toObservable()
                        .map<PartialState> { response -> LoginSuccess(response.attemptId!!, response.channel ?: "phone") }
                        .startWith(RequestInProgress(event.emailOrPhone))
                        .onErrorResumeNext(Function<Throwable, Observable<out PartialState>> { e ->
                            Observable.just(LoginError(e)).delayAtLeastMillis(1000)
                        })
                } else {
                    // Invalid input never reaches the network; it only records the text and the
                    // error resource.
                    Observable.just(ValidationError(event.emailOrPhone, validationError))
                }
            }

        val loginSuccessDelayEndedIntent = intent(ProfileLogin.View::loginSuccessDelayEndedIntent)
            .map { LoginSuccessDelayEnded() }

        val signUpRequested = intent(ProfileLogin.View::signUpIntent)
            .map { SignUpRequested() }

        val sendFeedbackRequested = intent(ProfileLogin.View::sendFeedbackIntent)
            .map { SendFeedbackRequested() }

        return listOf(loginIntent, loginSuccessDelayEndedIntent, signUpRequested, sendFeedbackRequested)
    }

    /**
     * Returns 0 when the text passes as an email or a phone number, otherwise the format error
     * resource.
     */
    private fun validateInputField(emailOrPhone: String): Int {
        return when {
            isEmail(emailOrPhone) || isPhone(emailOrPhone) -> 0
            else -> R.string.profile_login_wrong_phone_or_email_format
        }
    }

    private fun isPhone(value: String): Boolean {
        return isProfilePhone(value)
    }

    private fun isEmail(email: String): Boolean {
        val pattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,15}"
        return pattern.toRegex().matches(email)
    }

    /**
     * Starts with empty input, no messages, no success data, the feedback button off and the error
     * count at zero.
     */
    override fun createInitialState() = ProfileLogin.ViewState(
        inputFieldValue = "",
        showProgressIndicator = false,
        showLoginSuccess = false,
        isSendFeedbackButtonEnabled = false,
        loginSuccessAttemptId = null,
        loginSuccessChannel = null,
        validationErrorMessage = null,
        loginErrorMessage = null,
        loginErrorCount = 0
    )

    override fun viewStateReducer(previousState: ProfileLogin.ViewState, partialState: PartialState): ViewIntentResult<ProfileLogin.ViewState> {
        // Every branch builds on this cleared state, except the error count, which is read from
        // previousState below.
        val state = previousState.clearTransientState()
        val newState = when (partialState) {
            is RequestInProgress -> {
                val errorsCleared = state.copy(
                    inputFieldValue = partialState.emailOrPhone,
                    showProgressIndicator = true
                )
                errorsCleared
            }
            is ValidationError -> {
                state.copy(
                    inputFieldValue = partialState.emailOrPhone,
                    validationErrorMessage = partialState.errorDescriptionResId
                )
            }
            is LoginSuccess -> {
                state.copy(
                    showLoginSuccess = true,
                    loginSuccessAttemptId = partialState.attemptId,
                    loginSuccessChannel = partialState.channel
                )
            }
            is LoginSuccessDelayEnded -> state
            is LoginError -> {
                // The count is read from previousState. With one non-connectivity failure it is 1
                // and the feedback button stays off. A second failure makes it 2 and the button
                // shows.
                var loginErrorCount = previousState.loginErrorCount
                // This is logged for every LoginError, connectivity failures included, even though
                // those do not raise the count.
                analyticsService.logEvent(AnalyticsEvent("profile_log_in_fail", mapOf("error_key" to partialState.error.getCodeCheckAnalyticsErrorKey())))
                if (!partialState.error.isConnectivityError) {
                    // Increase error count by one only if the error is not a connectivity error
                    loginErrorCount++
                }
                state.copy(
                        // the feedback button is offered only after repeated failures
                        isSendFeedbackButtonEnabled = loginErrorCount > 1,
                        loginErrorMessage = errorDetailsExtractor.extractErrorDetails(partialState.error),
                        loginErrorCount = loginErrorCount
                )
            }
            is SignUpRequested -> {
                // Sign-up only logs here and keeps the state as it is; the route is chosen in the
                // navigation step.
                analyticsService.logEvent(AnalyticsEvent("profile_sign_up_from_login"))
                state
            }
            is SendFeedbackRequested -> state
        }

        // The route is picked after the new state exists; only the delay-ended, sign-up and
        // feedback states yield an action, and all others give null.
        val navigationAction = when (partialState) {
            is LoginSuccessDelayEnded -> {
                // Any channel other than "email" goes to SMS confirmation. Both routes need an
                // earlier LoginSuccess to have set loginSuccessAttemptId.
                if (newState.loginSuccessChannel != "email") {
                    router.routeToSmsConfirmAction(state.loginSuccessAttemptId!!, state.inputFieldValue)
                } else {
                    router.routeToEmailConfirmAction(state.loginSuccessAttemptId!!, state.inputFieldValue)
                }
            }
            is SignUpRequested -> router.routeToSignUpAction()
            is SendFeedbackRequested -> router.routeToSendFeedbackAction()
            else -> null
        }

        return ViewIntentResult(
                newState,
                navigationAction
        )
    }
}
