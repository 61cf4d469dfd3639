/*
 * Drives a screen where a four-slot confirmation code is typed and checked, either to log in (the
 * auth scenario) or to confirm an edited phone number or email. View intents are turned into
 * partial states in createIntents, and viewStateReducer folds each one into a new ViewState,
 * optionally returning a one-off router action. The confirm and resend requests are wrapped so
 * they emit a starting state and then a success or error state, without ending in an error.
 * attemptId is state shared between the two: the login confirmation reads it, and a successful
 * resend replaces it. Login analytics and the error counter that enables the feedback button apply
 * only in the auth scenario.
 */
package ru.ralvodex.utair.ui.profile.login_code_confirm

import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.core.util.delayAtLeastMillis
import ru.ralvodex.utair.domain.models.analytics.AnalyticsEvent
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.ProfileSessionHelper
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.getCodeCheckAnalyticsErrorKey
import ru.ralvodex.utair.ui.profile.resetCache
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.isConnectivityError
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

/**
 * credential decides both which endpoints are called and which subtitle is shown. attemptId is
 * mutable because each successful auth resend brings a new one, which later confirmations must
 * use.
 */
class ProfileLoginCodeConfirmPresenter(
    private val credential: ProfileLoginCodeConfirm.CodeCredential,
    private var attemptId: String?,
    private val isAuthScenario: Boolean,
    private val profileSessionHelper: ProfileSessionHelper,
    private val utairService: UtairService,
    private val lazyUserProfile: () -> RxUserProfile,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    private val router: ProfileLoginCodeConfirm.Router,
    private val analyticsService: AnalyticsService,
    private val resourceReader: ResourceReader
) : BaseUtairMviPresenter<ProfileLoginCodeConfirm.View, ProfileLoginCodeConfirm.ViewState, PartialState>() {

    /**
     * The two network intents use switchMap, so a new full code or a new resend confirmation drops
     * the result of any request still in flight for that intent.
     */
    override fun createIntents(): List<Observable<out PartialState>> {
        // digit is clicked
        val digitAddedIntent = intent(ProfileLoginCodeConfirm.View::keypadDigitClickedIntent)
            .map { DigitAdded(it) }

        // backspace is clicked
        val digitRemovedIntent = intent(ProfileLoginCodeConfirm.View::keypadDigitEraseIntent)
            .map { DigitRemoved() }

        // all digits of the code are entered
        val codeConfirmRequestedIntent = intent(ProfileLoginCodeConfirm.View::fullCodeEnteredIntent)
            .switchMap { code -> getConfirmOperation(isAuthScenario, code) }

        // user clicked "send new code" button
        val sendNewCodeRequestedIntent = intent(ProfileLoginCodeConfirm.View::sendNewCodeIntent)
            .map { SendNewCodeRequested() }

        // Fired once the resend dialog is confirmed; it passes the presenter's own credential and
        // scenario flag.
        val sendNewCodeConfirmedIntent = intent(ProfileLoginCodeConfirm.View::sendNewCodeConfirmedIntent)
            .switchMap { getSendNewCodeOperation(isAuthScenario, credential) }

        val sendFeedbackRequestedIntent = intent(ProfileLoginCodeConfirm.View::sendFeedbackIntent)
            .map { SendFeedbackRequested() }

        return listOf(
            digitAddedIntent,
            digitRemovedIntent,
            codeConfirmRequestedIntent,
            sendNewCodeRequestedIntent,
            sendNewCodeConfirmedIntent,
            sendFeedbackRequestedIntent
        )
    }

    /**
     * Error counting runs before the branch below, so a CodeCheckError or SendNewCodeError is
     * counted in the same pass that shows its message.
     */
    override fun viewStateReducer(previousState: ProfileLoginCodeConfirm.ViewState, partialState: PartialState): ViewIntentResult<ProfileLoginCodeConfirm.ViewState> {
        var state = previousState.clearTransientState()
        state = updateErrorCountIfNeeded(state, partialState)
        when (partialState) {
            is DigitAdded -> state = processDigitAddedState(state, partialState.digit)
            is DigitRemoved -> state = processDigitRemovedState(state)
            is FullCodeEntered -> state = state.copy(showProgressBar = true)
            is CodeAccepted -> {
                // Logging runs inside the reducer, so it fires once for each CodeAccepted partial
                // state.
                logAnalyticsCodeAccepted()
                state = state.copy(showCodeAcceptedMessage = true)
            }
            is CodeCheckError -> {
                logAnalyticsCodeCheckError(partialState)
                // The code is cleared so the next digits start again at slot 0. The message text
                // comes from errorDetailsExtractor.
                state = state.copy(code = emptyProfileCode(), showProgressBar = false,
                    codeCheckErrorMessage = errorDetailsExtractor.extractErrorDetails(partialState.error))
            }
            is SendNewCodeRequested -> {
                logAnalyticsNewCodeRequested()
                state = state.copy(showSendNewCodeDialog = true)
            }
            is SendNewCodeConfirmed -> state = state.copy(showProgressBar = true)
            is SendNewCodeSuccess -> {
                // Non-auth resends store null here; only the auth branch of getConfirmOperation
                // reads attemptId.
                attemptId = partialState.newAttemptId
                state = state.copy(showProgressBar = false, showNewCodeSentMessage = true)
            }
            is SendNewCodeError -> {
                logAnalyticsSendNewCodeError(partialState)
                state = state.copy(showProgressBar = false,
                    newCodeSendFailedMessage = errorDetailsExtractor.extractErrorDetails(partialState.error))
            }
            is SendFeedbackRequested -> {
                // do nothing
            }
        }

        // Building the action for CodeAccepted already resets the profile cache in edit mode,
        // during the reducer call, before the action is returned.
        val action: (() -> Unit)? = when (partialState) {
            is CodeAccepted -> createCodeAcceptedAction(isAuthScenario)
            is SendFeedbackRequested -> router.routeToSendFeedbackScreen()
            else -> null
        }

        return ViewIntentResult(state, action)
    }

    private fun logAnalyticsNewCodeRequested() {
        val eventName = when(credential) {
            is ProfileLoginCodeConfirm.CodeCredential.PhoneOrStatusCardNumber -> "profile_code_did_not_come"
            is ProfileLoginCodeConfirm.CodeCredential.Email -> "profile_letter_did_not_come"
        }
        // Logs a bare event name with no parameters, and unlike the other analytics helpers it is
        // not limited to the auth scenario.
        analyticsService.logEvent(eventName)
    }

    private fun logAnalyticsCodeCheckError(e: CodeCheckError) {
        if (isAuthScenario) {
            analyticsService.logEvent(AnalyticsEvent("profile_log_in_fail",
                mapOf("error_key" to e.error.getCodeCheckAnalyticsErrorKey())))
        }
    }

    private fun logAnalyticsSendNewCodeError(e: SendNewCodeError) {
        if (isAuthScenario) {
            // Resend failures are reported under the same fail event and error-key mapping as code
            // check failures.
            analyticsService.logEvent(AnalyticsEvent("profile_log_in_fail",
                mapOf("error_key" to e.error.getCodeCheckAnalyticsErrorKey())))
        }
    }

    private fun logAnalyticsCodeAccepted() {
        if (isAuthScenario) {
            // The login parameter carries credential.value.
            analyticsService.logEvent(AnalyticsEvent("profile_log_in_success",
                mapOf("login" to credential.value)))
        }
    }

    /**
     * The reducer passes the presenter's own isAuthScenario here. The cache reset happens when
     * this method runs, not when the returned action runs.
     */
    private fun createCodeAcceptedAction(isAutScenario: Boolean): () -> Unit {
        if (!isAutScenario) {
            lazyUserProfile().resetCache()
        }
        return router.routeToNextScreen()
    }

    private fun updateErrorCountIfNeeded(state: ProfileLoginCodeConfirm.ViewState, partialState: PartialState): ProfileLoginCodeConfirm.ViewState {
        // Outside the auth scenario errorCount stays 0 and the feedback button stays disabled.
        if (!isAuthScenario) {
            return state
        }

        val error: Throwable? = when (partialState) {
            is CodeCheckError -> partialState.error
            is SendNewCodeError -> partialState.error
            else -> null
        }

        return if (error != null) {
            // Connectivity errors leave the count unchanged. For example, two wrong codes go 0 to
            // 1 (button off), then 1 to 2 (button on), while a network failure between them
            // changes nothing.
            val errorCount = if (error.isConnectivityError) state.errorCount else state.errorCount + 1
            state.copy(errorCount = errorCount, isSendFeedbackButtonEnabled = errorCount > 1)
        } else {
            state
        }
    }

    /**
     * When all slots are filled, the digit is ignored and focus is cleared. Otherwise it goes into
     * the first empty slot, which gets focus: [1,2,null,null] plus 3 gives [1,2,3,null] with
     * newDigitIndex 2.
     */
    private fun processDigitAddedState(state: ProfileLoginCodeConfirm.ViewState, digit: String): ProfileLoginCodeConfirm.ViewState {
        if (state.code.all { it != null }) {
            return state.copy(newDigitIndex = -1)
        }

        val index = state.code.indexOfFirst { it == null }
        return state.copy(code = state.code.toMutableList().apply { this[index] = digit }, newDigitIndex = index)
    }

    private fun processDigitRemovedState(state: ProfileLoginCodeConfirm.ViewState): ProfileLoginCodeConfirm.ViewState {
        // Clears the last filled slot: [1,2,3,null] becomes [1,2,null,null]. An all-empty code is
        // returned unchanged. newDigitIndex is -1 in both cases, so no slot gets focus.
        if (state.code.all { it == null }) {
            return state.copy(newDigitIndex = -1)
        }

        val index = state.code.indexOfLast { it != null }
        return state.copy(code = state.code.toMutableList().apply { this[index] = null }, newDigitIndex = -1)
    }

    override fun createInitialState(): ProfileLoginCodeConfirm.ViewState {
        return ProfileLoginCodeConfirm.ViewState(
            code = emptyProfileCode(),
            newDigitIndex = -1,
            showProgressBar = false,
            showCodeAcceptedMessage = false,
            showNewCodeSentMessage = false,
            showSendNewCodeDialog = false,
            codeCheckErrorMessage = null,
            newCodeSendFailedMessage = null,
            errorCount = 0,
            isSendFeedbackButtonEnabled = false,
            subtitleText = getSubtitleText(credential)
        )
    }

    /**
     * The subtitle depends only on the credential type, so it is set once in the initial state.
     */
    private fun getSubtitleText(credential: ProfileLoginCodeConfirm.CodeCredential): String {
        return when(credential) {
            is ProfileLoginCodeConfirm.CodeCredential.PhoneOrStatusCardNumber -> resourceReader.getString(R.string.profile_confirm_subtitle_sms)
            is ProfileLoginCodeConfirm.CodeCredential.Email -> resourceReader.getString(R.string.profile_confirm_subtitle_email)
        }
    }

    /**
     * Four slots fix the code length. Digit handling and the reset after a failed check rely on
     * this list size.
     */
    private fun emptyProfileCode(): List<String?> {
        return listOf(null, null, null, null)
    }

    /**
     * In the auth scenario attemptId must be non-null here, or !! throws NullPointerException. It
     * holds either the constructor value or the id from the last successful resend.
     */
    private fun getConfirmOperation(isAuthScenario: Boolean, code: String): Observable<PartialState> {
        val confirmOperation: Single<out Any> = if (isAuthScenario) {
            profileSessionHelper.profileLoginConfirm(code, attemptId!!)
        } else {
            // In edit mode the endpoint is chosen by credential type. The response value is
            // discarded, since only success or failure becomes a partial state.
            when (credential) {
                is ProfileLoginCodeConfirm.CodeCredential.PhoneOrStatusCardNumber -> {
                    utairService.profileEditConfirmPhone(code)
                }
                is ProfileLoginCodeConfirm.CodeCredential.Email -> {
                    utairService.profileEditConfirmEmail(code)
                }
            }
        }

        // startWith emits FullCodeEntered before the request finishes, which turns on
        // showProgressBar. onErrorResumeNext maps a failure to one CodeCheckError, so the switchMap
        // stream never sees an error.
        return confirmOperation
            .delayAtLeastMillis(1000)
            .toObservable()
            .map { CodeAccepted() as PartialState }
            .startWith(FullCodeEntered(code))
            .onErrorResumeNext { e: Throwable ->
                // errors are delayed as well
                Observable.just(CodeCheckError(e)).delayAtLeastMillis(1000)
            }
    }

    private fun getSendNewCodeOperation(isAuthScenario: Boolean, credential: ProfileLoginCodeConfirm.CodeCredential): Observable<PartialState> {
        // Only the auth resend gets a new attempt id, taken from the login response. The edit
        // endpoints are called again with the same phone or email and give no id.
        val attemptOperation: Single<PartialState> = if (isAuthScenario) {
            profileSessionHelper.profileLogin(credential.value).map {
                SendNewCodeSuccess(it.attemptId) as PartialState
            }
        } else {
            when (credential) {
                is ProfileLoginCodeConfirm.CodeCredential.PhoneOrStatusCardNumber -> {
                    utairService.profileEdit(phone = credential.value).map { SendNewCodeSuccess(null) as PartialState }
                }
                is ProfileLoginCodeConfirm.CodeCredential.Email -> {
                    utairService.profileEdit(email = credential.value).map { SendNewCodeSuccess(null) as PartialState }
                }
            }
        }

        // This follows the same shape as the confirm stream: SendNewCodeConfirmed comes first to
        // show progress, then a success. A failure is replaced by one SendNewCodeError.
        return attemptOperation
            .delayAtLeastMillis(1000)
            .toObservable()
            .startWith(SendNewCodeConfirmed())
            .onErrorResumeNext { e: Throwable ->
                // errors are delayed as well
                Observable.just(SendNewCodeError(e)).delayAtLeastMillis(1000)
            }

    }
}
