/*
 * Runs a four-digit code confirmation screen with an on-screen keypad, used either for login or
 * sign-up (the auth scenario) or for confirming a changed phone number or email. Companion
 * factories write flags and credentials into the argument Bundle, and the rest of the controller
 * reads them back. createPresenter builds the presenter from those arguments, and the intent
 * methods turn clicks and digit text changes into observables for it. The presenter sends view
 * states back into renderViewState, which compares them with previousViewState so that transitions
 * and feedback-button updates happen only on change. digitViews and keypadViews are filled in
 * initializeView, and the intent methods and rendering index into them.
 */
package ru.ralvodex.utair.ui.profile.login_code_confirm

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar
import android.widget.TextView

import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.jakewharton.rxrelay2.PublishRelay
import com.transitionseverywhere.AutoTransition
import com.transitionseverywhere.Fade
import com.transitionseverywhere.Transition
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet
import com.transitionseverywhere.extra.Scale

import io.reactivex.Observable

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.profile.ProfileSessionHelper
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.routeToProfileScreenAfterLogin
import ru.ralvodex.utair.ui.profile.signup.fill_summary.ProfileSignUpFillSummaryController
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.getDrawableCompat
import ru.ralvodex.utair.ui.util.makeCloseableSnackbar
import ru.ralvodex.utair.ui.util.obtainHorizontalTransaction
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.showSnackbar

/**
 * Acts as its own MVI view and router, so the presenter drives both rendering and navigation
 * through this one object.
 */
class ProfileLoginCodeConfirmController(args: Bundle)
:
        BaseUtairMviController<ProfileLoginCodeConfirm.View, ProfileLoginCodeConfirm.ViewState, ProfileLoginCodeConfirmPresenter>(args),
        ProfileLoginCodeConfirm.Router,
        ProfileLoginCodeConfirm.View {

    override val config: ControllerConfig get() = ControllerConfig(
            0,
            R.id.contentLayout
    )

    companion object {
        // Sets up an SMS login. usePostSignUpFlow decides whether an accepted code leads to the
        // sign-up summary screen or to the profile screen.
        fun createAuthSmsConfirm(attemptId: String, phoneNumber: String, usePostSignUpFlow: Boolean): ProfileLoginCodeConfirmController {
            val args = Bundle().also {
                it.putString(ARG_ATTEMPT_ID, attemptId)
                it.putString(ARG_CODE_CREDENTIAL_PHONE, phoneNumber)
                it.putBoolean(ARG_USE_AUTH_SCENARIO, true)
                it.putBoolean(ARG_POST_SIGN_UP_FLOW, usePostSignUpFlow)
            }
            return ProfileLoginCodeConfirmController(args)
        }

        // The post sign-up flag is fixed to false here, so an accepted email code always leads to
        // the profile screen.
        fun createAuthEmailConfirm(attemptId: String, email: String): ProfileLoginCodeConfirmController {
            val args = Bundle().also {
                it.putString(ARG_ATTEMPT_ID, attemptId)
                it.putString(ARG_CODE_CREDENTIAL_EMAIL, email)
                it.putBoolean(ARG_USE_AUTH_SCENARIO, true)
                it.putBoolean(ARG_POST_SIGN_UP_FLOW, false)
            }
            return ProfileLoginCodeConfirmController(args)
        }

        // The stored code becomes the first value of fullCodeEnteredIntent, so a four-character
        // link code is submitted without typing. ARG_DEEP_LINK is not set here, so routing still
        // takes the auth branch.
        fun createAuthEmailDeepLinkConfirm(attemptId: String, email: String, code: String)
                : ProfileLoginCodeConfirmController {
            val args = Bundle().also {
                it.putString(ARG_ATTEMPT_ID, attemptId)
                it.putString(ARG_CODE_CREDENTIAL_EMAIL, email)
                it.putString(ARG_CONFIRM_CODE, code)
                it.putBoolean(ARG_USE_AUTH_SCENARIO, true)
                it.putBoolean(ARG_POST_SIGN_UP_FLOW, false)
            }
            return ProfileLoginCodeConfirmController(args)
        }

        // No attempt id is stored for profile changes, so createPresenter passes null for it.
        fun createPhoneChangeConfirm(phoneNumber: String): ProfileLoginCodeConfirmController {
            val args = Bundle().also {
                it.putBoolean(ARG_USE_AUTH_SCENARIO, false)
                it.putString(ARG_CODE_CREDENTIAL_PHONE, phoneNumber)
            }
            return ProfileLoginCodeConfirmController(args)
        }

        fun createEmailChangeConfirm(email: String): ProfileLoginCodeConfirmController {
            val args = Bundle().also {
                it.putBoolean(ARG_USE_AUTH_SCENARIO, false)
                it.putString(ARG_CODE_CREDENTIAL_EMAIL, email)
            }
            return ProfileLoginCodeConfirmController(args)
        }

        // Unlike the auth deep link, this sets ARG_DEEP_LINK. An accepted code then opens the
        // profile instead of finishing the activity with RESULT_OK.
        fun createEmailChangeDeepLinkConfirm(email: String, code: String): ProfileLoginCodeConfirmController {
            val args = Bundle().also {
                it.putBoolean(ARG_USE_AUTH_SCENARIO, false)
                it.putString(ARG_CODE_CREDENTIAL_EMAIL, email)
                it.putString(ARG_CONFIRM_CODE, code)
                it.putBoolean(ARG_DEEP_LINK, true)
            }
            return ProfileLoginCodeConfirmController(args)
        }
    }

    override fun createPresenter(): ProfileLoginCodeConfirmPresenter {
        val phone = args.getString(ARG_CODE_CREDENTIAL_PHONE)
        val email = args.getString(ARG_CODE_CREDENTIAL_EMAIL)
        // Phone is checked first, so if both keys were present the phone would win. Every factory
        // writes exactly one of the two, and a Bundle with neither fails here.
        val credential = when {
            phone != null -> ProfileLoginCodeConfirm.CodeCredential
                    .PhoneOrStatusCardNumber(phone)
            email != null -> ProfileLoginCodeConfirm.CodeCredential.Email(email)
            else -> throw IllegalStateException("either email ($email) or phone number ($phone) must not be null! ")
        }
        val attemptId = args.getString(ARG_ATTEMPT_ID)

        val isAuthCodeConfirmScenario = isAuthScenario()

        val sessionHelper: ProfileSessionHelper = appKodein.instance()
        val utairService: UtairService = appKodein.instance()
        // Takes a provider function instead of a resolved instance, so the presenter gets the
        // profile only when it calls it.
        val rxUserProfile: () -> RxUserProfile = appKodein.provider()
        // Uses the tagged "profile_binding" binding instead of the untagged ErrorDetailsExtractor.
        val errorDetailsExtractor: ErrorDetailsExtractor = appKodein
                .instance("profile_binding")

        // Navigation callbacks come back to this controller through the Router interface it
        // implements.
        val router = this
        val analyticsService: AnalyticsService = appKodein.instance()
        val resourceReader: ResourceReader = appKodein.instance()
        return ProfileLoginCodeConfirmPresenter(
                credential,
                attemptId,
                isAuthCodeConfirmScenario,
                sessionHelper,
                utairService,
                rxUserProfile,
                errorDetailsExtractor,
                router,
                analyticsService,
                resourceReader)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(
                R.layout.content_profile_login_code_confirm,
                container,
                false)
        return view
    }

    override fun initializeView(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }

        // hide the big inlined title view and push its text to toolbar
        val showTitleInline = resourcesUnsafe.getBoolean(R.bool.show_code_confirm_title_inline)
        if (!showTitleInline) {
            val titleView = rootView.findViewById<TextView>(R.id.loginConfirmTitle)
            titleView.setVisible(false)
            toolbar.title = titleView.text
        }

        // List order is part of the contract. Position i of the code renders into digitViews[i],
        // and keypadViews[i] emits the digit i.
        digitViews = listOf(
                digitView1, digitView2, digitView3, digitView4)
        // All four digit views share one transition name so the Fade in
        // createDigitsAndProgressTransition can target them together by name.
        digitViews.forEach { TransitionManager.setTransitionName(it, "digits") }
        keypadViews = listOf(
                keypadView0, keypadView1, keypadView2, keypadView3, keypadView4,
                keypadView5, keypadView6, keypadView7, keypadView8, keypadView9)

        // Below API 21 the indeterminate drawable is tinted by hand with a SRC_ATOP colour filter
        // so the spinner uses the accent colour.
        if (Build.VERSION.SDK_INT < 21) {
            progressBar.indeterminateDrawable
                    .setColorFilter(resourcesUnsafe.getColorCompat(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Auth scenario is used for the "login-and-signup" flow, as opposite to
     * just initiating email or phone change in the profile.
     */
    internal fun isAuthScenario(): Boolean {
        return args.getBoolean(ARG_USE_AUTH_SCENARIO)
    }

    /**
     * Read in two places: it picks the feedback button text and, in routeToNextScreen, the screen
     * after a successful auth.
     */
    private fun isPostSignUpFlow(): Boolean {
        return args.getBoolean(ARG_POST_SIGN_UP_FLOW)
    }

    private val sendCodeView: View by BindView<View>(R.id.sendCodeView)
    private val keypadEraseView: View by BindView<View>(R.id.keypadEraseView)
    private val digitView1: TextView by BindView<TextView>(R.id.digitView1)
    private val digitView2: TextView by BindView<TextView>(R.id.digitView2)
    private val digitView3: TextView by BindView<TextView>(R.id.digitView3)
    private val digitView4: TextView by BindView<TextView>(R.id.digitView4)
    private val keypadView0: View by BindView<View>(R.id.keypadView0)
    private val keypadView1: View by BindView<View>(R.id.keypadView1)
    private val keypadView2: View by BindView<View>(R.id.keypadView2)
    private val keypadView3: View by BindView<View>(R.id.keypadView3)
    private val keypadView4: View by BindView<View>(R.id.keypadView4)
    private val keypadView5: View by BindView<View>(R.id.keypadView5)
    private val keypadView6: View by BindView<View>(R.id.keypadView6)
    private val keypadView7: View by BindView<View>(R.id.keypadView7)
    private val keypadView8: View by BindView<View>(R.id.keypadView8)
    private val keypadView9: View by BindView<View>(R.id.keypadView9)
    private val progressBar: ProgressBar by BindView<ProgressBar>(R.id.progressBar)
    private val successIndicator: View by BindView<View>(R.id.successIndicator)
    private val sendFeedbackButton: TextView by BindView<TextView>(R.id.sendFeedbackButton)
    private val subtitleView: TextView by BindView<TextView>(R.id.subtitleView)

    /**
     * Filled in initializeView from the bound views, and read by the intent methods and
     * renderViewState.
     */
    private var digitViews by Resettable<List<TextView>>()
    private var keypadViews by Resettable<List<View>>()

    /**
     * The scale-up interpolator drives the 100 ms pop of a new digit, and scaleDownInterpolator
     * drives the 70 ms return to normal size.
     */
    private val scaleUpInterpolator = FastOutSlowInInterpolator()
    internal val scaleDownInterpolator = AccelerateInterpolator()

    // emits when the user confirms sending a new verification code
    private val sendNewCodeRequestRelay = PublishRelay.create<Unit>()

    override fun keypadDigitClickedIntent(): Observable<String> {
        // The index is the digit itself, for example a tap on keypadViews[7] emits "7".
        return Observable.merge(keypadViews.mapIndexed { index, view ->
            view.clicks().map { index.toString() }
        })
    }

    override fun keypadDigitEraseIntent(): Observable<Unit> {
        return keypadEraseView.clicks()
    }

    override fun sendNewCodeIntent(): Observable<Unit> {
        return sendCodeView.clicks()
    }

    override fun fullCodeEnteredIntent(): Observable<String> {
        // Empty text changes (an erased digit) are dropped. Any other change re-joins all four
        // views, so filling the fourth box after "123" emits "1234". startWith puts the deep-link
        // code, or "", first. The length filter then drops "" and every partial code, so only
        // complete four-character codes reach the presenter.
        return Observable.merge(digitViews
                .map { it.textChanges().skipInitialValue().filter { it.isNotEmpty() } })
                .map { digitViews.joinToString("") { it.text } }
                .distinctUntilChanged()
                .startWith(getPreFilledCode() ?: "")
                .filter { it.length == 4 }
    }

    override fun sendNewCodeConfirmedIntent(): Observable<Unit> {
        // Emits only after the user taps yes in the dialog from showSendNewCodeDialog, unlike
        // sendNewCodeIntent, which fires on the button tap itself.
        return sendNewCodeRequestRelay
    }

    override fun sendFeedbackIntent(): Observable<Unit> {
        return sendFeedbackButton.clicks()
    }

    override fun renderViewState(currentState: ProfileLoginCodeConfirm.ViewState) {
        // Writing by index into the four digit views relies on this check: a shorter or longer
        // code fails here before any view is touched.
        check(currentState.code.size == 4) { "expected 4 digits for code" }

        // render code digits
        val text = ""
        val digitEmptyBackground = resourcesUnsafe.getDrawableCompat(R.drawable.bg_login_confirm_input_digit)
        // Filled digits get no background at all; only empty positions show the input-box
        // drawable.
        val digitPrefilledBackground = null
        currentState.code.forEachIndexed { index, char ->
            val view = digitViews[index]
            val charText = char ?: text
            view.text = charText
            val background = if (char == null) digitEmptyBackground else digitPrefilledBackground
            view.background = background
            // animate new digit
            if (currentState.newDigitIndex == index) {
                view.animate()
                        .scaleX(1.2f)
                        .scaleY(1.2f)
                        .setDuration(100)
                        .setInterpolator(scaleUpInterpolator)
                        .withEndAction {
                            view.animate()
                                    .scaleX(1f)
                                    .scaleY(1f)
                                    .setInterpolator(scaleDownInterpolator)
                                    .apply {
                                        setDuration(70) }
                        }
            }
        }

        // check if the loading spinner should be shown, starting a transition and updating
        // visibilities of views involved with it
        if (previousViewState != null
                && (currentState.showProgressBar != previousViewState?.showProgressBar)) {
            if (currentState.showProgressBar) {
                val transition = createDigitsAndProgressTransition()
                TransitionManager.beginDelayedTransition(view as ViewGroup, transition)
            }
            // Input stays usable only when neither the spinner nor the success indicator shows.
            // While loading, the digits turn invisible and the keypad, erase and send-code views
            // are disabled.
            val visible = !currentState.showProgressBar && !currentState.showCodeAcceptedMessage
            digitViews.forEach { it.visibility = if (visible) View.VISIBLE else View.INVISIBLE }
            progressBar.visibility = if (currentState.showProgressBar) View.VISIBLE else View.INVISIBLE
            keypadViews.forEach { it.isEnabled = visible }
            sendCodeView.isEnabled = visible
            keypadEraseView.isEnabled = visible
        }

        // On acceptance the success indicator takes the spinner's place. This runs on every
        // render, not only on change.
        if (currentState.showCodeAcceptedMessage) {
            successIndicator.visibility = View.VISIBLE
            progressBar.visibility = View.INVISIBLE
        }

        // render error if last confirmation attempt was a failure
        if (currentState.codeCheckErrorMessage != null) {
            val messageText = currentState.codeCheckErrorMessage.resolveShortMessage(activityUnsafe)
            val snackbar = makeCloseableSnackbar(view!!, messageText, Snackbar.LENGTH_LONG)
            showErrorSnackbar(snackbar)
        }

        // render success after new code has been requested
        if (currentState.showNewCodeSentMessage) {
            val snackbar = Snackbar.make(view!!, R.string.profile_confirm_send_new_code_success, Snackbar.LENGTH_LONG)
            showSnackbar(snackbar)
        }

        // in case there were an error while trying to request a new code, render an error
        if (currentState.newCodeSendFailedMessage != null) {
            val messageText = currentState.newCodeSendFailedMessage.resolveShortMessage(activityUnsafe)
            val errorSnackbar = Snackbar.make(view!!, messageText, Snackbar.LENGTH_LONG)
            showErrorSnackbar(errorSnackbar)
        }

        // render new code request dialog if necessary
        if (currentState.showSendNewCodeDialog) {
            // Runs on every render where showSendNewCodeDialog is set, so each such state opens a
            // new dialog.
            showSendNewCodeDialog()
        }

        // On the first render the safe call gives null, so the subtitle is set unless the current
        // text is also null.
        if (previousViewState?.subtitleText != currentState.subtitleText) {
            subtitleView.text = currentState.subtitleText
        }

        // Always applied on the first render so the button's initial visibility matches the state;
        // later renders apply it only on change.
        if (previousViewState == null
                || previousViewState!!.isSendFeedbackButtonEnabled != currentState.isSendFeedbackButtonEnabled) {
            setFeedbackControlsVisibilityState(currentState.isSendFeedbackButtonEnabled)
        }

        // Separate from the visibility above: the button may be shown but is disabled while the
        // spinner is up.
        sendFeedbackButton.isEnabled = !currentState.showProgressBar
    }

    private fun setFeedbackControlsVisibilityState(visible: Boolean) {
        val rootView = view!!.findViewById<ViewGroup>(R.id.contentLayout)

        // The label follows the argument flag, not the view state, so it is the same for the whole
        // life of this controller.
        sendFeedbackButton.setText(
                if (isPostSignUpFlow()) {
                    R.string.profile_code_send_feedback_sign_up
                } else {
                    R.string.profile_code_send_feedback_login
                })

        // The AutoTransition targets only the feedback button, so showing or hiding it animates
        // without moving other views.
        TransitionManager.beginDelayedTransition(rootView, AutoTransition()
                .addTarget(sendFeedbackButton))
        sendFeedbackButton.setVisible(visible)
    }

    /**
     * Returns a lambda instead of navigating directly, so the caller decides when it runs. Auth
     * waits 500 ms after the view posts it, the change deep link opens the profile, and a plain
     * change reports RESULT_OK and finishes.
     */
    override fun routeToNextScreen(): () -> Unit = {
        // in auth scenario route to the next screen after a short delay,
        // otherwise open the profile (deep link) or return a successful result
        if (isAuthScenario()) {
            view!!.postDelayed({
                // Reads the same argument as isPostSignUpFlow: true resets the router root to the
                // sign-up summary, and false opens the profile.
                if (args.getBoolean(ARG_POST_SIGN_UP_FLOW)) {
                    val next = ProfileSignUpFillSummaryController()
                    router.setRoot(next.obtainHorizontalTransaction())
                } else {
                    routeToProfileScreenAfterLogin(activityUnsafe)
                }
            }, 500)
        } else if (isRoutedFromDeepLink()) {
            routeToProfileScreenAfterLogin(activityUnsafe)
        } else {
            activityUnsafe.setResult(Activity.RESULT_OK)
            activityUnsafe.finish()
        }
    }

    /**
     * Feedback exists only for login and sign-up. Invoking the returned lambda on a profile change
     * screen throws.
     */
    override fun routeToSendFeedbackScreen(): () -> Unit = {
        if (!isAuthScenario()) {
            throw IllegalStateException("attempt to use send feedback feature for profile edit operation")
        }
        ru.ralvodex.utair.ui.util.routeToSendFeedbackScreen(activityUnsafe)
    }

    private fun showSendNewCodeDialog() {
        // Yes pushes Unit into sendNewCodeRequestRelay, and no passes a null listener, so the
        // dialog just closes.
        AlertDialog.Builder(activityUnsafe)
                .setPositiveButton(R.string.action_yes,
                        { _, _ -> sendNewCodeRequestRelay.accept(Unit) })
                .setNegativeButton(R.string.action_no, null)
                .setTitle(R.string.profile_confirm_send_new_code_title)
                .setMessage(R.string.profile_confirm_send_new_code_message)
                .show()
    }

    /**
     * Plays in order: the digit views fade out first, then the progress bar scales from half size
     * while fading in.
     */
    private fun createDigitsAndProgressTransition(): Transition {
        val digitsTransition = Fade().apply { addTarget("digits") }
        val progressTransition = TransitionSet().apply {
            addTransition(Scale(0.5f))
            addTransition(Fade())
            addTarget(progressBar)
        }
        return TransitionSet().apply {
            addTransition(digitsTransition)
            addTransition(progressTransition)
            setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
        }
    }

    /**
     * Defaults to false, which holds for every factory except createEmailChangeDeepLinkConfirm.
     */
    internal fun isRoutedFromDeepLink(): Boolean = args.getBoolean(ARG_DEEP_LINK, false)

    /**
     * Null unless one of the deep-link factories stored a code; fullCodeEnteredIntent replaces
     * null with "".
     */
    private fun getPreFilledCode() = args.getString(ARG_CONFIRM_CODE)

}

/**
 * These keys link the factories to the readers in the controller, so any rename must change both
 * sides; each key must stay unique within the Bundle.
 */
private const val ARG_ATTEMPT_ID = "ru.ralvodex.utair.ui.id"
private const val ARG_CODE_CREDENTIAL_PHONE = "ru.ralvodex.utair.ui.phone_number"
private const val ARG_CODE_CREDENTIAL_EMAIL = "ru.ralvodex.utair.ui.email"
private const val ARG_CONFIRM_CODE = "ru.ralvodex.utair.ui.confirm_code"
private const val ARG_USE_AUTH_SCENARIO = "ru.ralvodex.utair.ui.profile.use_auth_scenario"
private const val ARG_POST_SIGN_UP_FLOW = "ru.ralvodex.utair.ui.profile.use_post_sign_up_flow"
private const val ARG_DEEP_LINK = "ru.ralvodex.utair.ui.is_deep_link"
