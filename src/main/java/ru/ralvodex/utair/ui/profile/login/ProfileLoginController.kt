/*
 * Drives the profile login screen as an MVI view: button clicks and input text become intent
 * streams for the presenter, and each view state it returns is rendered by swapping the login
 * button for a spinner, showing a success mark, showing an error snackbar, or switching between
 * the sign-up and feedback buttons. The presenter is built with this controller as its router, so
 * navigation comes back as the lambdas returned by the route methods. After a success render, a
 * relay emits a signal that loginSuccessDelayEndedIntent passes on 500 ms later. initializeView
 * must run before any render, because it captures the layout params that both animations swap
 * between.
 */
package ru.ralvodex.utair.ui.profile.login

import android.graphics.Color
import android.graphics.PorterDuff
import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxrelay2.PublishRelay
import com.transitionseverywhere.ChangeBounds
import com.transitionseverywhere.Fade
import com.transitionseverywhere.Transition
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.isVisible
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.profile.ProfileSessionHelper
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.login_code_confirm.ProfileLoginCodeConfirmController
import ru.ralvodex.utair.ui.profile.signup.main.ProfileSignUpController
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.routeToSendFeedbackScreen
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

/**
 * Serves as both the MVI view and the router for its presenter.
 */
class ProfileLoginController : BaseUtairMviController<ProfileLogin.View, ProfileLogin.ViewState, ProfileLoginPresenter>(),
    ProfileLogin.Router, ProfileLogin.View {

    private val buttonContainerLayout: ViewGroup by BindView(R.id.buttonContainerLayout)

    private val loginInputField: TextInputLayout by BindView(R.id.loginInputField)

    private val loginButton: TextView by BindView(R.id.loginButton)

    private val progressBar: ProgressBar by BindView(R.id.progressBar)

    private val successIndicator: View by BindView(R.id.successIndicator)

    private val signUpButton: TextView by BindView(R.id.signUpButton)

    private val signUpButtonShort: TextView by BindView(R.id.signUpButtonShort)

    private val sendFeedbackButton: TextView by BindView(R.id.sendFeedbackButton)

    private val closeButton: TextView by BindView(R.id.closeButton)

    /**
     * Filled in initializeView from the inflated layout. The collapsed and expanded variants are
     * copies, with the width (and for the progress bar, the height) set to 48 dp.
     */
    private var buttonLoginDefaultParams: FrameLayout.LayoutParams by Resettable()

    private var buttonLoginCollapsedParams: FrameLayout.LayoutParams by Resettable()

    private var progressBarDefaultParams: FrameLayout.LayoutParams by Resettable()

    private var progressBarExpandedParams: FrameLayout.LayoutParams by Resettable()

    /**
     * Fed by renderViewState on a success state and read, after a delay, by
     * loginSuccessDelayEndedIntent.
     */
    private val loginSuccessEvents = PublishRelay.create<Unit>()


    override val config = ControllerConfig(0, R.id.contentLayout)


    /**
     * The error extractor is resolved under the "profile_binding" tag, and the router is this
     * controller.
     */
    override fun createPresenter(): ProfileLoginPresenter {
        return ProfileLoginPresenter(
            profileSessionHelper = appKodein.instance<ProfileSessionHelper>(),
            analyticsService = appKodein.instance<AnalyticsService>(),
            router = this,
            errorDetailsExtractor = appKodein.instance<ErrorDetailsExtractor>("profile_binding")
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = inflater.inflate(R.layout.content_profile_login, container, false)
        return rootView
    }

    override fun initializeView(rootView: View) {

        // Finishes the whole activity, not just this controller, after hiding the keyboard.
        closeButton.setOnClickListener {
            rootView.context.hideKeyboard(rootView)
            activityUnsafe.finish()
        }

        // The double-bang asserts that the TextInputLayout wraps an EditText. Any edit clears a
        // shown validation error, so the error disappears as soon as the user starts correcting.
        loginInputField.editText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // clear errors when user changes text
                loginInputField.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Tints the spinner white so it shows against the button area it replaces.
        progressBar.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)

        // The cast holds only while the button's parent is a FrameLayout; otherwise it throws
        // ClassCastException.
        buttonLoginDefaultParams = loginButton.layoutParams as FrameLayout.LayoutParams
        // For example, at density 3.0 this is 144 px, which is used for both the collapsed button
        // width and the spinner square.
        val buttonWidth = resourcesUnsafe.dpToPx(48)
        buttonLoginCollapsedParams = FrameLayout.LayoutParams(buttonLoginDefaultParams)
        buttonLoginCollapsedParams.width = buttonWidth
        buttonLoginCollapsedParams.gravity = buttonLoginDefaultParams.gravity

        progressBarDefaultParams = progressBar.layoutParams as FrameLayout.LayoutParams
        // The spinner becomes a 48×48 dp square, the same width as the collapsed button, so it
        // sits where the button shrinks to.
        progressBarExpandedParams = FrameLayout.LayoutParams(progressBarDefaultParams)
        progressBarExpandedParams.width = buttonWidth
        progressBarExpandedParams.height = buttonWidth
        progressBarExpandedParams.gravity = progressBarDefaultParams.gravity
    }

    /**
     * Runs on every push or pop involving this controller, so the keyboard never stays open across
     * screens.
     */
    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        activityUnsafe.hideKeyboard()
    }

    override fun loginIntent(): Observable<ProfileLogin.SubmitEvent>
        = loginButton.clicks()
        .doOnNext { activityUnsafe.hideKeyboard() }
        .map { ProfileLogin.SubmitEvent(emailOrPhone = loginInputField.editText!!.text.toString().trim()) }

    /**
     * Both variants send the same intent; setFeedbackControlsState decides which one is visible.
     */
    override fun signUpIntent(): Observable<Unit> =
        Observable.merge(
            signUpButton.clicks(),
            signUpButtonShort.clicks()
        )

    override fun sendFeedbackIntent(): Observable<Unit> = sendFeedbackButton.clicks()

    /**
     * RxJava's delay emits on the computation scheduler by default, not on the thread where the
     * relay was fed.
     */
    override fun loginSuccessDelayEndedIntent(): Observable<Unit> =
        loginSuccessEvents.delay(500, TimeUnit.MILLISECONDS)

    /**
     * The three branches apply in priority order: progress wins over success, and success wins
     * over error.
     */
    override fun renderViewState(currentState: ProfileLogin.ViewState) {

        if (currentState.showProgressIndicator) {
            startButtonToProgressAnimation()
        } else if (currentState.showLoginSuccess) {
            successIndicator.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            loginSuccessEvents.accept(Unit)
        } else if (currentState.loginErrorMessage != null) {
            startProgressToButtonAnimation()
        }

        // This only ever sets the error; clearing it is left to the text watcher.
        currentState.validationErrorMessage?.let {
            loginInputField.error = resourcesUnsafe.getString(it)
        }

        // Is true on the first render, or when the feedback flag differs from the previous state.
        // Otherwise setFeedbackControlsState does nothing.
        val stateChanged = previousViewState == null ||
                previousViewState!!.isSendFeedbackButtonEnabled != currentState.isSendFeedbackButtonEnabled

        if (currentState.loginErrorMessage != null) {

            // While an error is shown, the button-set swap waits until the snackbar is dismissed,
            // so the two changes don't animate at once. With no change pending, no callback is
            // attached.
            val onErrorMessageDismissedAction = if (stateChanged) {
                object : Runnable {
                    override fun run() {
                        setFeedbackControlsState(
                            enabled = currentState.isSendFeedbackButtonEnabled,
                            stateChanged = stateChanged
                        )
                    }
                }
            } else {
                null
            }

            showLoginErrorMessage(
                errorDesc = currentState.loginErrorMessage!!,
                onErrorMessageDismissedAction = onErrorMessageDismissedAction
            )

        } else {
            setFeedbackControlsState(
                enabled = currentState.isSendFeedbackButtonEnabled,
                stateChanged = stateChanged
            )
        }

        // The comparison matters: an unconditional setText would fire the watcher, erasing the
        // validation error set above and resetting the cursor.
        if (currentState.inputFieldValue != loginInputField.editText!!.text.toString()) {
            loginInputField.editText!!.setText(currentState.inputFieldValue)
        }
    }

    private fun showLoginErrorMessage(
        errorDesc: ErrorViewDesc,
        onErrorMessageDismissedAction: Runnable? = null
    ) {
        // Requires an attached view; calling this after the view is destroyed throws.
        val snackbar = Snackbar.make(
            view!!,
            errorDesc.resolveShortMessage(activityUnsafe),
            Snackbar.LENGTH_SHORT
        )
        if (onErrorMessageDismissedAction != null) {
            // onDismissed fires for any dismissal, whether by timeout, swipe or replacement by
            // another snackbar.
            snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(snackbar: Snackbar?, event: Int) {
                    super.onDismissed(snackbar, event)
                    onErrorMessageDismissedAction.run()
                }
            })
        }
        showErrorSnackbar(snackbar)
    }

    private fun setFeedbackControlsState(enabled: Boolean, stateChanged: Boolean) {
        if (!stateChanged) return

        val buttonSetParent = signUpButton.parent as ViewGroup

        // Animates the visibility swap within the buttons' parent. When enabled is true, the long
        // sign-up button hides, and the short sign-up and feedback buttons appear.
        TransitionManager.beginDelayedTransition(buttonSetParent)
        signUpButton.isVisible = !enabled
        signUpButtonShort.isVisible = enabled
        sendFeedbackButton.isVisible = enabled
    }

    /**
     * Shrinks the login button to 48 dp and fades it out, while the spinner grows and fades in 100
     * ms later. The label is cleared so no text squeezes into the narrow width.
     */
    private fun startButtonToProgressAnimation() {


        val buttonTransitions = TransitionSet().apply {
            addTransition(ChangeBounds())
            addTransition(Fade().apply {
                setStartDelay(100)
            })
            addTarget(loginButton)
        }

        val progressBarTransitions = TransitionSet().apply {
            addTransition(ChangeBounds())
            addTransition(Fade())
            addTarget(progressBar)
            setStartDelay(100)
        }

        val transitions = TransitionSet().apply {
            addTransition(buttonTransitions)
            addTransition(progressBarTransitions)
        }

        // Must come before the property changes below: the transition records the current scene
        // here and animates toward the values set afterward.
        TransitionManager.beginDelayedTransition(buttonContainerLayout, transitions)

        loginButton.text = ""
        loginButton.layoutParams = buttonLoginCollapsedParams
        progressBar.layoutParams = progressBarExpandedParams

        loginButton.visibility = View.INVISIBLE
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Reverses the collapse: the button widens back and fades in over 150 ms, and the spinner
     * fades out. The spinner becomes INVISIBLE rather than GONE, unlike in the success branch.
     */
    private fun startProgressToButtonAnimation() {


        val buttonTransitions = TransitionSet().apply {
            addTransition(ChangeBounds())
            addTransition(Fade().apply {
                setDuration(150)
            })
            addTarget(loginButton)
        }

        val progressBarTransitions = TransitionSet().apply {
            addTransition(ChangeBounds())
            addTransition(Fade())
            addTarget(progressBar)
        }

        val transitions = TransitionSet().apply {
            addTransition(buttonTransitions)
            addTransition(progressBarTransitions)
            addListener(object : Transition.TransitionListenerAdapter() {
                // The label returns only after the animation ends, so text never appears while the
                // button is still narrow.
                override fun onTransitionEnd(transition: Transition) {
                    loginButton.setText(R.string.profile_login)
                }
            })
        }

        TransitionManager.beginDelayedTransition(buttonContainerLayout, transitions)

        loginButton.layoutParams = buttonLoginDefaultParams
        progressBar.layoutParams = progressBarDefaultParams

        loginButton.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
    }

    /**
     * Each route method returns a deferred action instead of navigating, leaving the presenter to
     * choose when to invoke it.
     */
    override fun routeToSignUpAction(): () -> Unit {
        return {
            val next = ProfileSignUpController()
            router.pushControllerHorizontal(next)
        }
    }

    /**
     * Pushes the SMS code confirmation screen for this login attempt, with usePostSignUpFlow
     * turned off.
     */
    override fun routeToSmsConfirmAction(attemptId: String, phoneNumber: String): () -> Unit {
        return {
            val next = ProfileLoginCodeConfirmController.createAuthSmsConfirm(
                attemptId = attemptId,
                phoneNumber = phoneNumber,
                usePostSignUpFlow = false
            )
            router.pushControllerHorizontal(next)
        }
    }

    override fun routeToEmailConfirmAction(attemptId: String, email: String): () -> Unit {
        return {
            val next = ProfileLoginCodeConfirmController.createAuthEmailConfirm(
                attemptId = attemptId,
                email = email
            )

            router.pushControllerHorizontal(next)
        }
    }

    /**
     * Opens the feedback screen through the activity rather than this controller's router.
     */
    override fun routeToSendFeedbackAction(): () -> Unit {
        return {
            routeToSendFeedbackScreen(activityUnsafe)
        }
    }
}
